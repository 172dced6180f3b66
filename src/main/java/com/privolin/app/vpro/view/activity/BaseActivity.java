/*
 * Template activity whose onCreate sets TAG to the concrete class's simple name, then calls
 * initView, setListener and processLogic in that order, so views must exist before listeners are
 * wired. onClick, showToast and the loading-dialog methods do nothing unless a subclass overrides
 * them.
 */
package com.privolin.app.vpro.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener
{
    protected String TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * The generic return type lets callers get the view type inferred without a cast.
     */
    protected <VT extends View> VT getViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onClick(View v)
    {
    }


    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected void showToast(final String msg)
    {
    }

    public void showLoadingDialog()
    {
    }

    public void dismissLoadingDialog()
    {

    }
}
