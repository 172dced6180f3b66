// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): reads an OpenVPN
// config for its "remote host [port]" lines; all other options are left to the engine.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    private final ArrayList<Connection> m_remotes = new ArrayList<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String[] args = line.trim().split("\\s+");
            if (args.length >= 2 && args[0].equals("remote")) {
                Connection connection = new Connection();
                connection.mServerName = args[1];
                connection.mServerPort = args.length >= 3 ? args[2] : "1194";
                m_remotes.add(connection);
            }
        }
    }

    public VpnProfile convertProfile() throws IOException, ConfigParseError {
        if (m_remotes.isEmpty()) {
            throw new ConfigParseError("No remote in the config");
        }
        // The profile is named after the first remote's host here, while the real parser reads
        // every option and gives the converted profile a fixed name.
        VpnProfile profile = new VpnProfile(m_remotes.get(0).mServerName);
        profile.mConnections = m_remotes.toArray(new Connection[0]);
        return profile;
    }
}
