/*
 * An Activity that sets its layout and schedules its own finish 800 ms later on the main looper. A
 * failure in either step is logged through CoreMain.logEvent with a distinct tag and the exception
 * message. m_isclose becomes true when the delayed close runs, and only after that does Back call
 * finish.
 */
package com.ralvaro.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralvaro.ad.lib.R;
import com.ralvaro.core.CoreMain;

public class ShowadActivity extends Activity
{
    /**
     * Set only by the runnable posted in close.
     */
    public boolean m_isclose = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.emactivity_showad);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Bundle pbundle = new Bundle();
            pbundle.putString("exposion", "SAD0");
            pbundle.putString("exception", e.getMessage());
            CoreMain.logEvent("app_param_error", pbundle);
        }

        try
        {
            // Runs even if setContentView failed, so the activity still schedules its finish.
            close();
        } catch (Throwable e) {
            e.printStackTrace();
            Bundle pbundle = new Bundle();
            pbundle.putString("exposion", "SAD1");
            pbundle.putString("exception", e.getMessage());
            CoreMain.logEvent("app_param_error", pbundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back calls finish only after the delayed close has run. Apart from Home, the event still
        // goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (m_isclose)
            {
                finish();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void close()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                m_isclose = true;
                try
                {
                    // Exceptions from finish are swallowed here, since nothing outside can catch
                    // them from the posted runnable.
                    finish();
                } catch (Throwable e) {}
            }
        }, 800);
    }
}
