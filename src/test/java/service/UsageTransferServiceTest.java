/*
 * Exercises UsageTransferService, the Spring-injected service that uploads a file using mediation
 * settings. Every test builds a fresh list of five name/value settings, hands it to
 * setMediationConfiguration and then calls init. The tests expect init to return true for a
 * complete sftp setup, and false for an unknown protocol or a renamed host, path or user key. Only
 * after init returns true do the transfer tests call transfer. They expect it to complete for a
 * bundled classpath file and to throw for a missing source file or a changed host, and an actual
 * upload needs an sftp server at the configured host.
 */
package service;

import com.vmops.internal.service.UsageTransferService;
import com.vmops.model.MediationConfiguration;

import common.ServiceTestsBase;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;

/**
 * Adds the service test context to the locations inherited from ServiceTestsBase instead of
 * replacing them.
 */
@ContextConfiguration(inheritLocations = true, locations = { "classpath:/applicationContext-testService.xml" })
public class UsageTransferServiceTest extends ServiceTestsBase {

    @Autowired
    UsageTransferService usageTransferService;
    // Each transfer test reassigns this before use, so no file carries over from one test to the
    // next.
    private File file;

    // Builds a new list on every call in a fixed order the tests rely on: index 0 protocol, 1
    // host, 2 remote path, 3 user name, 4 password. Tests alter entries by index, so reordering
    // the adds would change which setting each test breaks.
    private List<MediationConfiguration> create_mediationConfiguration() {
        MediationConfiguration mediationConfigurationprotocol = new MediationConfiguration();
        mediationConfigurationprotocol.setPropertyName("transfer_protocol");
        mediationConfigurationprotocol.setPropertyValue("sftp");
        MediationConfiguration mediationConfigurationhost = new MediationConfiguration();
        mediationConfigurationhost.setPropertyName("transfer_location_host");
        // The host can be set with -Dtransfer.host; without it localhost is used, so a default run
        // needs an sftp server on this machine.
        mediationConfigurationhost.setPropertyValue(System.getProperty("transfer.host", "localhost"));
        MediationConfiguration mediationConfigurationpath = new MediationConfiguration();
        mediationConfigurationpath.setPropertyName("transfer_location_path");
        mediationConfigurationpath.setPropertyValue("share/MD0_DATA/hudson");
        MediationConfiguration mediationConfigurationuser = new MediationConfiguration();
        mediationConfigurationuser.setPropertyName("transfer_protocol_username");
        mediationConfigurationuser.setPropertyValue("admin");
        MediationConfiguration mediationConfigurationpassword = new MediationConfiguration();
        mediationConfigurationpassword.setPropertyName("transfer_protocol_password");
        mediationConfigurationpassword.setPropertyValue("<password>");
        List<MediationConfiguration> mediationConfigurations = new ArrayList<MediationConfiguration>();
        mediationConfigurations.add(mediationConfigurationprotocol);
        mediationConfigurations.add(mediationConfigurationhost);
        mediationConfigurations.add(mediationConfigurationpath);
        mediationConfigurations.add(mediationConfigurationuser);
        mediationConfigurations.add(mediationConfigurationpassword);
        return mediationConfigurations;
    }

    @Test
    public void testsetMediationConfiguration() {
        // Checks only that passing the list does not throw and leaves the entries as built;
        // nothing is read back from the service.
        List<MediationConfiguration> mediationConfigurations = create_mediationConfiguration();
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertNotNull(mediationConfigurations);
        // Passing the same list a second time is expected to be accepted as well.
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyName() == "transfer_protocol");
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyValue() == "sftp");
    }

    @Test
    public void testinit() {
        List<MediationConfiguration> mediationConfigurations = create_mediationConfiguration();
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(usageTransferService.init());
        // Each step below changes one entry, passes the list again and reruns init. The previous
        // change is undone first, so each false result comes from a single bad setting.
        mediationConfigurations.get(0).setPropertyValue("sftp");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(usageTransferService.init());
        // An unrecognised protocol value is expected to make init report false rather than throw.
        mediationConfigurations.get(0).setPropertyValue("Protocol Not Supported");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertFalse(usageTransferService.init());
        mediationConfigurations.get(0).setPropertyValue("sftp");
        // The host entry keeps its value but loses the key name the service looks for, so init is
        // expected to treat the host as missing.
        mediationConfigurations.get(1).setPropertyName("Invalid Host");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertFalse(usageTransferService.init());
        mediationConfigurations.get(1).setPropertyName("transfer_location_host");
        mediationConfigurations.get(2).setPropertyName("Invalid transfer location");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertFalse(usageTransferService.init());
        mediationConfigurations.get(2).setPropertyName("transfer_location_path");
        mediationConfigurations.get(3).setPropertyName("Invalid username");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertFalse(usageTransferService.init());
    }

    @Test
    public void testtransfer() throws URISyntaxException {
        List<MediationConfiguration> mediationConfigurations = create_mediationConfiguration();
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyName() == "transfer_protocol");
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyValue() == "sftp");
        Assert.assertTrue(usageTransferService.init());
        // Loads the upload source from the test classpath; if the resource is absent, getResource
        // returns null and toURI fails with a NullPointerException.
        URL url = this.getClass().getResource("/transfer-file.txt");
        file = new File(url.toURI());
        file.setExecutable(true);
        try {
            usageTransferService.transfer(file);
        } catch (Exception e) {
            Assert.fail();
        }
    }

    @Test
    public void testtransferFailSourceFileNotExists() throws URISyntaxException {
        List<MediationConfiguration> mediationConfigurations = create_mediationConfiguration();
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyName() == "transfer_protocol");
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyValue() == "sftp");
        Assert.assertTrue(usageTransferService.init());
        // A relative path resolved against the working directory; the test expects no file named
        // abc to exist there.
        file = new File("abc");
        file.setExecutable(true);
        try {
            usageTransferService.transfer(file);
            // Assert.fail throws an AssertionError, which the catch of Exception does not take, so
            // a normal return fails the test and any exception from transfer passes it.
            Assert.fail();
        } catch (Exception e) {
        }
    }

    @Test
    public void testTransferFailSftpLocationNotExists() throws URISyntaxException {
        List<MediationConfiguration> mediationConfigurations = create_mediationConfiguration();
        // Only the host value at index 1 changes and every key name stays intact, so init is still
        // expected to succeed and the failure must come from transfer.
        mediationConfigurations.get(1).setPropertyValue("100.202.252.256");
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyName() == "transfer_protocol");
        Assert.assertTrue(mediationConfigurations.get(0).getPropertyValue() == "sftp");
        Assert.assertTrue(usageTransferService.init());
        URL url = this.getClass().getResource("/transfer-file.txt");
        file = new File(url.toURI());
        file.setExecutable(true);
        try {
            usageTransferService.transfer(file);
            Assert.fail();
        } catch (Exception e) {
        }
    }
}
