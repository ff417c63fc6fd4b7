/*
 * Runs a desktop window that hosts an ImagesPanel and receives its insert callbacks. It also holds
 * three separate clients for the remote licence, search and fetch SOAP services. main sets the
 * system look and feel and then shows the frame. registerLicence, search and fetch each build a
 * stub for a fixed endpoint and call one operation; search prints what comes back and fetch saves
 * it. Each catches URL, remote and service errors, passes them to GeneralUtils.reportError and
 * returns normally, and the three methods share no fields, so they can run in any order.
 */
package com.valdador.imindmap.imagelib;

import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.utils.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.xml.rpc.ServiceException;

import org.pf.util.Base64Converter;
import org.tempuri.iMindMap.WSDL1.LicenceDetails;
import org.tempuri.iMindMap.WSDL1.LicenceTypes;
import org.tempuri.iMindMap.WSDL1.Version;
import org.tempuri.iMindMap.WSDL1.WSDL1Locator;
import org.tempuri.iMindMap.WSDL1.WSDL1Soap;
import org.tempuri.iMindMap.WSDL2.Categories;
import org.tempuri.iMindMap.WSDL2.ImageSize;
import org.tempuri.iMindMap.WSDL2.IndividualResult;
import org.tempuri.iMindMap.WSDL2.LicenceSummary;
import org.tempuri.iMindMap.WSDL2.SearchDetails;
import org.tempuri.iMindMap.WSDL2.SearchResults;
import org.tempuri.iMindMap.WSDL2.SimpleSize;
import org.tempuri.iMindMap.WSDL2.WSDL2Locator;
import org.tempuri.iMindMap.WSDL2.WSDL2Soap;
import org.tempuri.iMindMap.WSDL2.WSDL2SoapStub;
import org.tempuri.iMindMap.WSDL3.ImageResult;
import org.tempuri.iMindMap.WSDL3.ReturnedImageResults;
import org.tempuri.iMindMap.WSDL3.WSDL3Locator;
import org.tempuri.iMindMap.WSDL3.WSDL3Soap;
import org.tempuri.iMindMap.WSDL3.WSDL3SoapStub;

public class ImageLibTest extends JFrame implements ImageInsertListener {
	
	public ImageLibTest() {
		getContentPane().setLayout(new BorderLayout());
		
		new GeneralSettings();
		// The panel is handed this frame, which implements ImageInsertListener; the other two
		// arguments are passed through as they stand.
		ImagesPanel ip = new ImagesPanel(this, "8", true);
		
		getContentPane().add(ip, BorderLayout.CENTER);
		
		this.setSize(new Dimension(250, 600));
		
		// Closing the window ends the whole JVM, not just this frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	public static void main(String[] args) {
		
		try {
			// The look and feel is set before any Swing component is built, so the frame picks it
			// up; if any of the four failures occurs it is reported and the default look and feel
			// stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {
			GeneralUtils.reportError(ex);
		} catch (InstantiationException ex) {
			GeneralUtils.reportError(ex);
		} catch (IllegalAccessException ex) {
			GeneralUtils.reportError(ex);
		} catch (UnsupportedLookAndFeelException ex) {
			GeneralUtils.reportError(ex);
		}

		ImageLibTest ilt = new ImageLibTest();
		ilt.setVisible(true);
	}
	
	public void registerLicence() {
		String url = "http://testserver.example:81/iMindMap/wsdl1.asmx";
		try {
			// The URL given here takes the place of the locator's stored address; a malformed
			// string ends in the first catch.
			WSDL1Soap soap = (new WSDL1Locator()).getWSDL1Soap(new URL(url));
			
			Calendar expiryDate = new GregorianCalendar(2007, 9, 27);
			
			Version version = new Version(0, 47, 8);
			
			LicenceDetails licenceDetails = new LicenceDetails(
				"1234",
				LicenceTypes.Year,
				false,
				expiryDate,
				"GB",
				version,
				""
			);
				
			// AxisFault extends RemoteException, so a SOAP fault from this call is reported and
			// the method returns normally.
			soap.registerLicence(licenceDetails, "");
			
		} catch (MalformedURLException ex) {
			GeneralUtils.reportError(ex);
		} catch (RemoteException ex) {
			GeneralUtils.reportError(ex);
		} catch (ServiceException ex) {
			GeneralUtils.reportError(ex);
		}
	}
	
	public void search() {
		String url = "http://testserver.example:81/iMindMap/wsdl2.asmx";
		try {
			// The cast to WSDL2SoapStub is needed because setHeader belongs to the Axis stub, not
			// the port interface; it attaches a LicenceSummary header in the WSDL2 namespace to
			// the searchImages request.
			WSDL2Soap soap = (new WSDL2Locator()).getWSDL2Soap(new URL(url));
			
			((WSDL2SoapStub)soap).setHeader(
				"http://tempuri.org/iMindMap/WSDL2",
				"tns:LicenceSummary",
				new LicenceSummary(
					"1234",
					""
				)
			);
			
			Categories categories = new Categories(true, true, true, true);
			
			SearchDetails searchDetails = new SearchDetails(
				"a",
				0, 
				50, 
				false, 
				categories
			);
			
			SearchResults results = soap.searchImages(searchDetails, "");
			System.out.println("Results: " + results.getTotalNumberOfResults());
			IndividualResult[] individualResults = results.getIndividualResults();
			for (int i=0; i<individualResults.length; i++) {
				System.out.println(individualResults[i].getImageName());
				ImageSize[] sizes = individualResults[i].getAvailableSizes();
				for (int j=0; j<sizes.length; j++) {
					SimpleSize simpleSize = sizes[j].getSimpleSize();
					System.out.print(simpleSize.getValue());
					System.out.print(" (");
					System.out.print(sizes[j].getFilePath());
					System.out.print(")");
					
					// The separator goes only between sizes: with three sizes it prints after j =
					// 0 and j = 1 but not after j = 2.
					if (j<(sizes.length - 1)) {
						System.out.println(", ");
					}
				}
			}
		} catch (MalformedURLException ex) {
			GeneralUtils.reportError(ex);
		} catch (RemoteException ex) {
			GeneralUtils.reportError(ex);
		} catch (ServiceException ex) {
			GeneralUtils.reportError(ex);
		}
	}
	
	public void fetch() {
		String url = "http://testserver.example:81/iMindMap/wsdl3.asmx";
		try {
			// This LicenceSummary comes from the WSDL3 package and is fully qualified because the
			// WSDL2 class of the same name is already imported.
			WSDL3Soap soap = (new WSDL3Locator()).getWSDL3Soap(new URL(url));
			
			((WSDL3SoapStub)soap).setHeader(
				"http://tempuri.org/iMindMap/WSDL3",
				"tns:LicenceSummary",
				new org.tempuri.iMindMap.WSDL3.LicenceSummary(
					"1234",
					""
				)
			);
			
			// The request is an array of backslash-separated server-side paths, here holding one
			// entry.
			String[] imagesString = { "other\\animated\\huge\\4964308.gif" };
			ReturnedImageResults returnedImages = soap.getImage(
				imagesString, 
				""
			);
			
			ImageResult[] images = returnedImages.getImageResults();
			for (int i=0; i<images.length; i++) {
				// A null result still prints a line, with null in place of the filename, so every
				// index in the reply is listed.
				System.out.println("Image " + Integer.toString(i) + ": " + (images[i] == null ? null : images[i].getImageFilename()));
				if (images[i]!=null && images[i].getEncodedImage()!=null) {
					String encoded = images[i].getEncodedImage();
					// Only results that carry encoded data reach this point; the Base64 text is
					// decoded to raw bytes, which are written as they are, without re-encoding by
					// ImageIO.
					byte[] bytes = Base64Converter.decode(encoded);
					
					try {
						// The file name uses the result index, so the result at index 2 is saved
						// as image2.gif in the fixed directory.
						ImageOutputStream ios = ImageIO.createImageOutputStream(new File("C:\\images\\image" + Integer.toString(i) + ".gif"));
						ios.write(bytes);
						ios.close();
					} catch (IOException ex) {
						// A failure for one file is reported and the loop goes on with the next
						// result.
						GeneralUtils.reportError(ex);
					}
				}
			}
			
		} catch (MalformedURLException ex) {
			GeneralUtils.reportError(ex);
		} catch (RemoteException ex) {
			GeneralUtils.reportError(ex);
		} catch (ServiceException ex) {
			GeneralUtils.reportError(ex);
		}
	}

	/**
	 * Opens a dialog with the holder's image, and its associated holder's image when present, then
	 * prints each file path; it returns true whatever insertAsNote is.
	 */
	public boolean imageInserted(ImageHolder imageHolder, boolean insertAsNote) {
		new ImageLibTestInsertDialog(imageHolder);
		System.out.println(imageHolder.getImageSize().getFilePath());
		if (imageHolder.hasAssociatedImageHolder()) {
			System.out.println("-- (" + imageHolder.getAssociatedImageHolder().getImageSize().getFilePath() + ")");
		}
		
		return true;
	}
	
	/**
	 * The File overload returns false without reading the file.
	 */
	public boolean imageInserted(File imageFile, boolean insertAsNote) {
		return false;
	}
	
}
