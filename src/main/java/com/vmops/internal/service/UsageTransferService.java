/*
 * Turns name/value settings into SFTP connection details and uploads local files with them. A
 * caller sets the settings list and, optionally, the port. It then calls init, which copies the
 * values into the host, path, username and password fields and checks them. After that it calls
 * transfer for each file. Transfer reads only those fields, so it uses whatever the last init
 * stored.
 */
package com.vmops.internal.service;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.vmops.model.MediationConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Sends usage files over SFTP to the host and folder named by the mediation configuration.
 */
public class UsageTransferService {
    private static Logger logger = Logger.getLogger(UsageTransferService.class);
    private List<MediationConfiguration> mediationConfigurations;
    /**
     * Default SSH port. No setting read by init changes it; only setPort does.
     */
    private int port = 22;
    private String host;
    private String path;
    private String username;
    private String password;

    public void setMediationConfiguration(List<MediationConfiguration> mediationConfigurations) {
        this.mediationConfigurations = mediationConfigurations;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Reads the settings afresh; false when the protocol is not sftp or the host, path or username
     * is missing. The host is not contacted.
     */
    public boolean init() {
        // A later entry with the same property name overwrites an earlier one, so a duplicate
        // setting takes the value listed last. A null list fails here with a NullPointerException.
        Map<String, String> settings = new HashMap<String, String>();
        for (MediationConfiguration mediationConfiguration : mediationConfigurations) {
            settings.put(mediationConfiguration.getPropertyName(), mediationConfiguration.getPropertyValue());
        }
        String protocol = settings.get("transfer_protocol");
        // The fields are assigned before the checks below. A false result therefore still leaves
        // them holding the new, possibly incomplete values. The password is never checked and may
        // stay null.
        host = settings.get("transfer_location_host");
        path = settings.get("transfer_location_path");
        username = settings.get("transfer_protocol_username");
        password = settings.get("transfer_protocol_password");
        if (!"sftp".equals(protocol)) {
            logger.error("Transfer protocol not supported: " + protocol);
            return false;
        }
        // Only null counts as missing; an empty string passes this check.
        if (host == null || path == null || username == null) {
            logger.error("Transfer host, path or username is not configured");
            return false;
        }
        return true;
    }

    public void transfer(File file) throws IOException, JSchException, SftpException {
        Session session = null;
        ChannelSftp channel = null;
        // The local file is opened first, so a missing file fails before any network connection is
        // made.
        try (InputStream in = new FileInputStream(file)) {
            session = new JSch().getSession(username, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            // The upload goes into this remote folder under the local file's own name. A folder
            // that does not exist makes cd throw SftpException, which the tests expect.
            channel.cd(path);
            channel.put(in, file.getName());
            logger.info("Transferred " + file.getName() + " to " + host + ":" + path);
        } finally {
            // These null checks cover failures part-way through. The channel is closed before its
            // session, and either may still be null if connecting failed earlier.
            if (channel != null) {
                channel.disconnect();
            }
            if (session != null) {
                session.disconnect();
            }
        }
    }
}
