/*
 * Drives the service calls of one shared ImageLibTest window against the local HTTP server that
 * ImagesPanelTest.useStandIn starts, judging each call by what it prints. printed swaps System.out
 * or System.err for an in-memory stream around a call, so the tests compare plain text. The last
 * test checks the WSDL1 skeleton's forwarding and its operation description without the network.
 */
package com.valdador.imindmap.imagelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axis.description.OperationDesc;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tempuri.iMindMap.WSDL1.LicenceDetails;
import org.tempuri.iMindMap.WSDL1.WSDL1Soap;
import org.tempuri.iMindMap.WSDL1.WSDL1SoapSkeleton;

public class ServiceCallsTest {

    private static ImageLibTest window;

    /**
     * Builds the window after useStandIn, so the proxy properties are set before any call; the
     * server starts only once per JVM, whichever test class runs first.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        ImagesPanelTest.useStandIn();
        window = new ImageLibTest();
    }

    /** What the call prints on standard output, or on standard error. */
    static String printed(boolean error, Runnable call) {
        PrintStream original = error ? System.err : System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer, and the finally block restores the
        // original stream even when the call throws, so later output is not lost.
        PrintStream capture = new PrintStream(printed, true);
        if (error) {
            System.setErr(capture);
        } else {
            System.setOut(capture);
        }
        try {
            call.run();
        } finally {
            if (error) {
                System.setErr(original);
            } else {
                System.setOut(original);
            }
        }
        return printed.toString();
    }

    @Test
    public void registerLicenceReportsTheRefusal() {
        String reported = printed(true, () -> window.registerLicence());
        // The refusal must appear on standard error behind the same "Error: " prefix that
        // GeneralUtils.reportError prints.
        assertTrue(reported, reported.startsWith("Error: ") && reported.contains("The licence was refused."));
    }

    @Test
    public void searchPrintsEachNameWithItsSizes() {
        String printed = printed(false, () -> window.search());
        assertTrue(printed, printed.startsWith("Results: 10\n"));
        assertTrue(printed, printed.contains("spinning_star\nSmall (other\\still\\small\\spinning_star.png), \n"
                + "Medium (other\\still\\medium\\spinning_star.png), \nLarge (other\\animated\\large\\spinning_star.gif)"));
    }

    @Test
    public void fetchWritesTheImageUnderTheNameTheCodeGives() throws Exception {
        // On a system without drive letters this names a file with backslashes in the working
        // directory; deleting it before and after means the byte check sees only this run's write.
        File written = new File("C:\\images\\image0.gif");
        written.delete();
        try {
            assertEquals("Image 0: 4964308.gif\n", printed(false, () -> window.fetch()));
            assertArrayEquals(Files.readAllBytes(new File("stubs/images/other/animated/huge/4964308.gif").toPath()),
                    Files.readAllBytes(written.toPath()));
        } finally {
            written.delete();
        }
    }

    @Test
    public void skeletonForwardsToItsImplementationAndDescribesTheOperation() throws Exception {
        final List<LicenceDetails> received = new ArrayList<LicenceDetails>();
        LicenceDetails details = new LicenceDetails();
        new WSDL1SoapSkeleton(new WSDL1Soap() {
            public void registerLicence(LicenceDetails licenceInformation, String extraXML) {
                received.add(licenceInformation);
            }
        }).registerLicence(details, "");
        assertSame(details, received.get(0));
        // A skeleton built without an implementation must accept the call without throwing; the
        // test makes no assertion about it.
        new WSDL1SoapSkeleton().registerLicence(details, "");

        OperationDesc operation = (OperationDesc) WSDL1SoapSkeleton.getOperationDescByName("registerLicence").get(0);
        assertEquals(new QName("http://tempuri.org/iMindMap/WSDL1", "RegisterLicence"), operation.getElementQName());
        assertEquals("http://tempuri.org/iMindMap/WSDL1/RegisterLicence", operation.getSoapAction());
        // The description found by name must be the same instance as the first one the skeleton
        // lists.
        assertSame(operation, WSDL1SoapSkeleton.getOperationDescs().iterator().next());
    }
}
