/*
 * Command-line driver that renders a page to PDF and then uploads that PDF. Both beans are fetched
 * from the Spring context by type. The transfer settings are read from a properties file, turned
 * into MediationConfiguration entries, and handed to UsageTransferService, whose init checks them
 * before transfer runs.
 */
package example;

import com.vmops.internal.service.UsageTransferService;
import com.vmops.model.MediationConfiguration;
import com.vmops.utils.pdf.PdfGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Example caller: renders an XHTML page to a PDF, then sends the PDF with the transfer settings.
 * Arguments: page.xhtml transfer.properties output.pdf
 */
public class Example {
    public static void main(String[] args) throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
            // Arguments are positional: args[0] is the page, args[1] the settings file and args[2]
            // the PDF output. Fewer than three arguments throws ArrayIndexOutOfBoundsException
            // here.
            File pdf = new File(args[2]);
            try (InputStream html = new FileInputStream(args[0])) {
                context.getBean(PdfGenerator.class).generatePdfFromHtml(html, pdf.getPath());
            }
            System.out.println("Rendered " + args[0] + " to " + pdf);

            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(args[1])) {
                properties.load(in);
            }
            List<MediationConfiguration> mediationConfigurations = new ArrayList<MediationConfiguration>();
            // Each property key becomes a setting name. For example, the line
            // transfer_protocol=sftp gives name transfer_protocol and value sftp.
            for (String name : properties.stringPropertyNames()) {
                MediationConfiguration mediationConfiguration = new MediationConfiguration();
                mediationConfiguration.setPropertyName(name);
                mediationConfiguration.setPropertyValue(properties.getProperty(name));
                mediationConfigurations.add(mediationConfiguration);
            }
            UsageTransferService usageTransferService = context.getBean(UsageTransferService.class);
            usageTransferService.setMediationConfiguration(mediationConfigurations);
            if (!usageTransferService.init()) {
                System.out.println("Transfer settings are not valid");
                // The PDF has already been written at this point. Returning still closes the
                // context through the outer try.
                return;
            }
            try {
                usageTransferService.transfer(pdf);
                System.out.println("Transferred " + pdf.getName());
            } catch (Exception e) {
                System.out.println("Transfer failed: " + e);
            }
        }
    }
}
