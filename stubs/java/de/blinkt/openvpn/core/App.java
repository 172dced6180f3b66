// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): the Application
// base class that MyApplication extends. It adds nothing.
package de.blinkt.openvpn.core;

import android.app.Application;

public class App extends Application {
}
