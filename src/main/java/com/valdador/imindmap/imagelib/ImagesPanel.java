/*
 * A Swing panel that finds library images either through a paged SOAP search service or through a
 * local index on disk, lists the hits, and lets the user insert the chosen image through an
 * ImageInsertListener or save it as a GIF file. Search buttons, the Enter key and quickSearch all
 * go through search(page), which saves the filter choices to GeneralSettings and starts a new
 * thread running searchRunnable. That runnable disables the form, calls searchOnline or
 * searchLocal, then re-enables the form in a finally block. The shared fields currentPage,
 * resultsCount, searchPageNumber and the text of pageCountLabel carry paging state between the
 * actions, the worker and setButtonsEnabled. Online insert and download fetch the image bytes
 * again through a second SOAP service.
 */
package com.valdador.imindmap.imagelib;

import com.zalbevio.imagelibrary.searcher.LocalSearcher;
import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.components.ImageSelectorList;
import com.valdador.imindmap.messages.Messages;
import com.valdador.imindmap.utils.FileNameExtensionFilter;
import com.valdador.imindmap.utils.GeneralUtils;
import com.valdador.imindmap.utils.MindMapFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.rpc.ServiceException;

import org.pf.util.Base64Converter;
import org.tempuri.iMindMap.WSDL2.Categories;
import org.tempuri.iMindMap.WSDL2.ImageSize;
import org.tempuri.iMindMap.WSDL2.IndividualResult;
import org.tempuri.iMindMap.WSDL2.LicenceSummary;
import org.tempuri.iMindMap.WSDL2.SearchDetails;
import org.tempuri.iMindMap.WSDL2.SearchResults;
import org.tempuri.iMindMap.WSDL2.WSDL2Locator;
import org.tempuri.iMindMap.WSDL2.WSDL2Soap;
import org.tempuri.iMindMap.WSDL2.WSDL2SoapStub;
import org.tempuri.iMindMap.WSDL3.ImageResult;
import org.tempuri.iMindMap.WSDL3.ReturnedImageResults;
import org.tempuri.iMindMap.WSDL3.WSDL3Locator;
import org.tempuri.iMindMap.WSDL3.WSDL3Soap;
import org.tempuri.iMindMap.WSDL3.WSDL3SoapStub;

/**
 * Page numbers are zero-based in fields and shown one-based in the page field. The page count is
 * held only as the text of pageCountLabel, which the paging code parses back into a number.
 */
public class ImagesPanel extends JPanel
{
	/**
	 * Endpoint handed to the search-service locator once, in initialiseComponents.
	 */
	private static final String SEARCH_WSDL_URL = "http://images.imagelib.example/wsdl2.asmx ";
	/**
	 * Endpoint of the fetch service; a new proxy for it is built on every image fetch.
	 */
	private static final String FETCH_WSDL_URL = "http://images.imagelib.example/wsdl3.asmx";
	/**
	 * Licence number placed in the header of each fetch-service request.
	 */
	private static final String LICENCE_NUMBER = "1234";

	/**
	 * Search-service proxy, built once in initialiseComponents; it stays null if building the URL
	 * or the service fails, after the error is reported.
	 */
	private WSDL2Soap soap;

	private JTextField searchText;
	private JTextField currentPageNumberTextField;
	private JLabel pageCountLabel;

	private JRadioButton clipartRadioButton;
	private JRadioButton photoObjectsRadioButton;
	private JRadioButton animatedRadioButton;
	private JRadioButton stillsRadioButton;
	private JCheckBox onlineCheckBox;

	private JButton searchButton;
	private JButton firstPageButton;
	private JButton previousPageButton;
	private JButton nextPageButton;
	private JButton lastPageButton;
	private JButton insertButton;
	private JButton insertAsNoteButton;
	private JButton downloadButton;

	private Action searchAction;
	private Action pageAction;
	private Action insertAction;
	private Action downloadAction;

	private ImageSelectorList imageResults;
	private JComboBox resultsPerPageCombo;

	/**
	 * Zero-based page shown by the last successful online search; it changes only when the service
	 * returns results.
	 */
	private int currentPage;
	/**
	 * Hit count of the last search: the server's total online, or the array length locally. It is
	 * reset to 0 at the start of each search, and 0 disables paging and shows the no-images
	 * message.
	 */
	private int resultsCount;
	/**
	 * Page requested by search(), handed to the worker thread through this field rather than as an
	 * argument.
	 */
	private int searchPageNumber;

	/**
	 * A single runnable, reused by each new search thread.
	 */
	private Runnable searchRunnable;
	/**
	 * Most recent worker thread; search() replaces it on every call.
	 */
	private Thread searchThread;
	/**
	 * Receives the image to insert and reports whether the insert succeeded, which decides whether
	 * the usage counter goes up.
	 */
	private ImageInsertListener listener;

	private JScrollPane resultsScrollPane;

	private String licenceNumber;
	/**
	 * When true, inserts are refused once the stored usage count passes 50.
	 */
	private boolean isEvaluationVersion;
	private LocalSearcher localSearcher;

	/**
	 * The order of setup matters: actions come first because buttons are built from them,
	 * components must exist before setButtonsEnabled and updateFiltersEnabled read them, and
	 * buildPanel only arranges what is already created.
	 */
	public ImagesPanel(final ImageInsertListener listenerIn, final String licenceNumberIn, final boolean isEvaluationVersionIn)
	{
		listener = listenerIn;
		licenceNumber = licenceNumberIn;
		isEvaluationVersion = isEvaluationVersionIn;
		final String localeString = GeneralSettings.getApplicationLocaleString();
		// The index folder is "imagelib/indices/index_" plus the application locale string,
		// resolved against the working directory. If that is not a directory, the en_GB index is
		// used instead.
		File indexDir = new File("imagelib/indices/index_" + localeString);
		if (!indexDir.isDirectory())
		{
			indexDir = new File("imagelib/indices/index_" + "en_GB");
		}
		localSearcher = new LocalSearcher(indexDir);
		initialiseActions();
		initialiseComponents();
		initialiseThreads();
		setButtonsEnabled();
		updateFiltersEnabled();
		setLayout(new BorderLayout());
		add(buildPanel(), BorderLayout.CENTER);
	}

	/**
	 * Puts the text in the search field and runs page 0 on a background thread, in whichever mode
	 * the online box currently selects.
	 */
	public void quickSearch(final String text)
	{
		searchText.setText(text);
		search(0);
	}

	/**
	 * Lays out the search form at the top, the scrolling results with paging controls in the
	 * centre, and the insert and download buttons at the bottom.
	 */
	private JPanel buildPanel()
	{
		final JPanel searchTextPanel = new JPanel(new BorderLayout(5, 5));
		searchTextPanel.setOpaque(false);
		searchTextPanel.add(new JLabel(Messages.getString("ImagesPanel.SearchFor")), BorderLayout.WEST);
		searchTextPanel.add(searchText, BorderLayout.CENTER);

		final JPanel resultsPerPagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		resultsPerPagePanel.setOpaque(false);
		resultsPerPagePanel.add(new JLabel(Messages.getString("ImagesPanel.ShowMe") + " "));
		resultsPerPagePanel.add(resultsPerPageCombo);
		resultsPerPagePanel.add(new JLabel(" " + Messages.getString("ImagesPanel.ResultsPerPage")));

		// Two rows of two cells hold the four category radio buttons.
		final JPanel categoriesPanel = new JPanel(new GridLayout(2, 2, 0, 0));
		categoriesPanel.setOpaque(false);
		categoriesPanel.add(clipartRadioButton);
		categoriesPanel.add(photoObjectsRadioButton);
		categoriesPanel.add(animatedRadioButton);
		categoriesPanel.add(stillsRadioButton);

		final JPanel filteringPanel = new JPanel(new BorderLayout(5, 5));
		filteringPanel.setOpaque(false);
		filteringPanel.add(resultsPerPagePanel, BorderLayout.CENTER);
		filteringPanel.add(categoriesPanel, BorderLayout.SOUTH);

		final JPanel searchButtonPanel = new JPanel(new BorderLayout(0, 0));
		searchButtonPanel.setOpaque(false);
		searchButtonPanel.add(onlineCheckBox, BorderLayout.WEST);
		searchButtonPanel.add(searchButton, BorderLayout.CENTER);

		final JPanel searchDetailsPanel = new JPanel(new BorderLayout(5, 5));
		searchDetailsPanel.setOpaque(false);
		searchDetailsPanel.add(searchTextPanel, BorderLayout.NORTH);
		searchDetailsPanel.add(filteringPanel, BorderLayout.SOUTH);

		final JPanel searchPanel = new JPanel(new BorderLayout(0, 0));
		searchPanel.setOpaque(false);
		searchPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ImagesPanel.SearchTitle")));
		searchPanel.add(searchDetailsPanel, BorderLayout.CENTER);
		searchPanel.add(searchButtonPanel, BorderLayout.SOUTH);

		final JPanel pageNumberPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pageNumberPanel.setOpaque(false);
		pageNumberPanel.add(new JLabel(Messages.getString("ImagesPanel.PageNumberPrefix")));
		pageNumberPanel.add(currentPageNumberTextField);
		pageNumberPanel.add(new JLabel(Messages.getString("ImagesPanel.PageNumberOf")));
		pageNumberPanel.add(pageCountLabel);

		final JPanel pageButtonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pageButtonsPanel.setOpaque(false);
		pageButtonsPanel.add(firstPageButton);
		pageButtonsPanel.add(previousPageButton);
		pageButtonsPanel.add(nextPageButton);
		pageButtonsPanel.add(lastPageButton);

		final JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.setOpaque(false);
		pagePanel.add(pageNumberPanel, BorderLayout.NORTH);
		pagePanel.add(pageButtonsPanel, BorderLayout.SOUTH);

		// One scroll-arrow click moves the results 10 pixels and one track click moves them 100.
		resultsScrollPane.getVerticalScrollBar().setBlockIncrement(100);
		resultsScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		resultsScrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		resultsScrollPane.getHorizontalScrollBar().setUnitIncrement(10);

		final JPanel resultsPanel = new JPanel(new BorderLayout());
		resultsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ImagesPanel.ResultsTitle")));
		resultsPanel.add(resultsScrollPane, BorderLayout.CENTER);
		resultsPanel.add(pagePanel, BorderLayout.SOUTH);

		final JPanel insertButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		insertButtonPanel.setOpaque(false);
		insertButtonPanel.add(insertButton);
		insertButtonPanel.add(insertAsNoteButton);

		final JPanel downloadButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		downloadButtonPanel.setOpaque(false);
		downloadButtonPanel.add(downloadButton);

		final JPanel buttonPanel = new JPanel(new BorderLayout(0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(insertButtonPanel, BorderLayout.NORTH);
		buttonPanel.add(downloadButtonPanel, BorderLayout.SOUTH);

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		mainPanel.add(searchPanel, BorderLayout.NORTH);
		mainPanel.add(resultsPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		return mainPanel;
	}

	//Performs the search function
	private void searchOnline()
	{
		// Runs on the search thread. It asks the service for one page and then sets the page count
		// to ceil(total / per page); for example, 45 hits at 20 per page gives ceil(2.25) = 3
		// pages.
		resultsCount = 0;
		//The set of images that are returned
		IndividualResult[] images = null;
		SearchResults results = null;
		// The following lines build up the object that represents the types of result that should be returned

		final int resultsPerPage = ((Integer) resultsPerPageCombo.getSelectedItem()).intValue();
		//Combine the animated and stills radio buttons into a single stills combo
		final boolean includeStills = stillsRadioButton.isSelected() || animatedRadioButton.isSelected();
		// The stills flag is sent when either stills or animated is selected, and the animated
		// flag is sent on its own as well.
		final Categories categories = new Categories(clipartRadioButton.isSelected(), photoObjectsRadioButton
				.isSelected(), includeStills, animatedRadioButton.isSelected());
		//Store the search details
		final SearchDetails searchDetails = new SearchDetails(searchText.getText(), searchPageNumber, resultsPerPage,
						true, categories);
		//Get the results
		try
		{

			// On a RemoteException, results and images stay null, so the list and page controls
			// keep their old contents and resultsCount stays 0, which makes setSearchStopped show
			// the no-images message.
			results = soap.searchImages(searchDetails, "");
			images = results.getIndividualResults();
		}
		catch (final RemoteException ex)
		{
			GeneralUtils.reportError(ex);
		}

		if (images != null)
		{
			imageResults.setResults(images);
		}

		if (results != null)
		{
			resultsCount = results.getTotalNumberOfResults();

			// Casting to double keeps the division from truncating, so a partial last page still
			// counts as a page.
			pageCountLabel.setText(Integer.toString((int) Math.ceil(((double) resultsCount) / resultsPerPage)));

			// currentPage follows the requested page only on success, so a failed page request
			// leaves navigation where it was.
			currentPage = searchPageNumber;
			currentPageNumberTextField.setText(Integer.toString(currentPage + 1));
		}

	}

	//Performs the search function
	private void searchLocal()
	{
		// Local search is not paged: the whole array goes into the list, and currentPage and
		// pageCountLabel are left unchanged.
		resultsCount = 0;
		//The set of images that are returned
		final File[] images = localSearcher.search(searchText.getText());

		if (images != null)
		{
			imageResults.setResults(images);
			resultsCount = images.length;
		}
	}

	private void initialiseThreads()
	{
		// The finally block re-enables the form even if the search throws an unchecked exception,
		// so the panel cannot stay locked.
		searchRunnable = new Runnable()
		{
			public void run()
			{
				setSearchStarted();
				try
				{
					if (onlineCheckBox.isSelected())
					{
						searchOnline();
					}
					else
					{
						searchLocal();
					}
				}
				finally
				{
					setSearchStopped();
				}
			}
		};
	}

	// Setup the interface elements depending on the search state
	private void setSearchStarted()
	{
		//Display the message to the user and disable the search form
		imageResults.setInfoText(Messages.getString("ImagesPanel.SearchingPleaseWait"));
		//Disable the UI elements of the search pane
		searchText.setEnabled(false);
		// The controls are disabled for the length of the search so a second search cannot start
		// until this one finishes.
		animatedRadioButton.setEnabled(false);
		clipartRadioButton.setEnabled(false);
		photoObjectsRadioButton.setEnabled(false);
		stillsRadioButton.setEnabled(false);
		searchButton.setEnabled(false);
		resultsPerPageCombo.setEnabled(false);

		//Diable the interface components on the results pane
		imageResults.setEnabled(false);
		// All four navigation buttons share this action, so disabling it greys out every one of
		// them at once.
		pageAction.setEnabled(false);
		downloadAction.setEnabled(false);
	}

	private void setSearchStopped()
	{
		// Controls are restored to suit the mode. Category filters, page size and paging come back
		// only online, while the stills option is always enabled because offline mode forces it
		// on.
		final boolean onlineSearch = onlineCheckBox.isSelected();

		//Re-enable the UI elements of the search pane
		searchText.setEnabled(true);
		animatedRadioButton.setEnabled(onlineSearch);
		clipartRadioButton.setEnabled(onlineSearch);
		photoObjectsRadioButton.setEnabled(onlineSearch);
		stillsRadioButton.setEnabled(true);
		searchButton.setEnabled(true);
		resultsPerPageCombo.setEnabled(onlineSearch);

		imageResults.setEnabled(true);
		// Enabling the shared action turns all four navigation buttons on; setButtonsEnabled must
		// run after it so that its per-button choices are the ones that remain.
		pageAction.setEnabled(onlineSearch);
		setButtonsEnabled();

		// A value below 1 covers both an empty result and a failed search.
		if (resultsCount < 1)
		{
			imageResults.setInfoText(Messages.getString("ImagesPanel.NoImagesFoundMessage"));
		}
	}

	/**
	 * Must run after initialiseActions, because the buttons and the result list are built from the
	 * action fields. It also creates the search-service proxy with its licence header.
	 */
	private void initialiseComponents()
	{
		//Initialise the UI fields
		final Integer[] resultNumbers = { new Integer(5), new Integer(10), new Integer(20), new Integer(50) };

		searchText = new JTextField();
		searchText.addKeyListener(new SearchTextFieldKeyAdapter());

		animatedRadioButton = new JRadioButton(Messages.getString("ImagesPanel.AnimatedImagesOption"));
		animatedRadioButton.setOpaque(false);
		animatedRadioButton.setSelected(GeneralSettings.isImageFilterAnimations());

		clipartRadioButton = new JRadioButton(Messages.getString("ImagesPanel.ClipartImagesOption"));
		clipartRadioButton.setOpaque(false);
		clipartRadioButton.setSelected(GeneralSettings.isImageFilterClipart());

		photoObjectsRadioButton = new JRadioButton(Messages.getString("ImagesPanel.PhotoObjectsOption"));
		photoObjectsRadioButton.setOpaque(false);
		photoObjectsRadioButton.setSelected(GeneralSettings.isImageFilterPhotoObjects());

		stillsRadioButton = new JRadioButton(Messages.getString("ImagesPanel.3DStillOption"));
		stillsRadioButton.setOpaque(false);
		stillsRadioButton.setSelected(GeneralSettings.isImageFilterStills());

		onlineCheckBox = new JCheckBox("Search online");
		onlineCheckBox.setOpaque(false);
		onlineCheckBox.setSelected(GeneralSettings.isImageSearchOnline());

		// Grouping makes the four category options mutually exclusive, so at most one is selected
		// at a time.
		final ButtonGroup filters = new ButtonGroup();
		filters.add(animatedRadioButton);
		filters.add(clipartRadioButton);
		filters.add(photoObjectsRadioButton);
		filters.add(stillsRadioButton);

		searchButton = new JButton(searchAction);

		currentPageNumberTextField = new JTextField(Messages.getString("ImagesPanel.ZeroText"));
		currentPageNumberTextField.setPreferredSize(new Dimension(30, 19));
		currentPageNumberTextField.addKeyListener(new PageNumberTextFieldKeyAdapter());

		pageCountLabel = new JLabel("0");
		pageCountLabel.setOpaque(false);

		// The four navigation buttons share pageAction, which tells them apart by event source.
		// Each icon is set after construction and is added next to the action's text.
		firstPageButton = new JButton(pageAction);
		firstPageButton.setIcon(new ImageIcon(this.getClass().getResource(
						Messages.getString("ImagesPanel.NavigateFirstPageImage"))));

		previousPageButton = new JButton(pageAction);
		previousPageButton.setIcon(new ImageIcon(this.getClass().getResource(
						Messages.getString("ImagesPanel.NavigatePreviousPageImage"))));

		nextPageButton = new JButton(pageAction);
		nextPageButton.setIcon(new ImageIcon(this.getClass().getResource(
						Messages.getString("ImagesPanel.NavigateNextPageImage"))));

		lastPageButton = new JButton(pageAction);
		lastPageButton.setIcon(new ImageIcon(this.getClass().getResource(
						Messages.getString("ImagesPanel.NavigateLastPageImage"))));

		insertButton = new JButton(insertAction);
		insertButton.setEnabled(false);

		// This button shares insertAction but shows its own text; insertAction tells the two
		// buttons apart by event source to decide whether to insert as a note.
		insertAsNoteButton = new JButton(insertAction);
		insertAsNoteButton.setText(Messages.getString("ImagesPanel.InsertAsNoteButton"));
		insertAsNoteButton.setEnabled(false);

		downloadButton = new JButton(downloadAction);

		resultsPerPageCombo = new JComboBox(resultNumbers);
		resultsPerPageCombo.setSelectedIndex(2);
		// The prototype sizes the combo so it is wide enough for "100".
		resultsPerPageCombo.setPrototypeDisplayValue("100");//size of largest expected comboBox content

		// insertAction also treats an event whose command is "Double-clicked image" as a plain
		// insert.
		imageResults = new ImageSelectorList(this, insertAction);
		resultsScrollPane = new JScrollPane(imageResults);

		try
		{
			// Construct the locator for the proxy to access the search service
			soap = (new WSDL2Locator()).getWSDL2Soap(new URL(SEARCH_WSDL_URL));
			//Construct the header for the search service
			final LicenceSummary ls = new LicenceSummary(licenceNumber, "");

			((WSDL2SoapStub) soap).setHeader("http://tempuri.org/iMindMap/WSDL2", "tns:LicenceSummary", ls);
		}
		catch (final MalformedURLException ex)
		{
			GeneralUtils.reportError(ex);
		}
		catch (final ServiceException ex)
		{
			GeneralUtils.reportError(ex);
		}

		// Toggling the online box updates the filters at once, before any search runs.
		onlineCheckBox.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				updateFiltersEnabled();
			}

		});
	}

	/**
	 * Filter choices are saved before the thread starts, so they persist even if the search fails.
	 * Each call starts a new thread, which disables the form as its first step.
	 */
	private void search(final int pageNumber)
	{
		GeneralSettings.setImageFilterAnimations(animatedRadioButton.isSelected());
		GeneralSettings.setImageFilterClipart(clipartRadioButton.isSelected());
		GeneralSettings.setImageFilterPhotoObjects(photoObjectsRadioButton.isSelected());
		GeneralSettings.setImageFilterStills(stillsRadioButton.isSelected());
		GeneralSettings.setImageSearchOnline(onlineCheckBox.isSelected());

		searchPageNumber = pageNumber;
		searchThread = new Thread(searchRunnable);
		searchThread.start();
	}

	public void setButtonsEnabled()
	{
		// Paging buttons are enabled only online. For example, with 3 pages, page 0 enables next
		// and last but not first and previous; page 2 enables first and previous but not next and
		// last. Local mode leaves all four disabled even when there are hits.
		final boolean onlineSearch = onlineCheckBox.isSelected();

		// Alter the states of the action buttons and text fieldwith regards to the results etc.
		if (resultsCount == 0)
		{
			firstPageButton.setEnabled(false);
			previousPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			currentPageNumberTextField.setEnabled(false);
		}
		else
		{
			currentPageNumberTextField.setEnabled(onlineSearch);
			if (currentPage != 0 && onlineSearch)
			{
				firstPageButton.setEnabled(true);
				previousPageButton.setEnabled(true);
			}
			else
			{
				firstPageButton.setEnabled(false);
				previousPageButton.setEnabled(false);
			}
			// Parses the label text, which starts as "0", so it must always hold an integer.
			if (currentPage < Integer.parseInt(pageCountLabel.getText()) - 1 && onlineSearch)
			{
				nextPageButton.setEnabled(true);
				lastPageButton.setEnabled(true);
			}
			else
			{
				nextPageButton.setEnabled(false);
				lastPageButton.setEnabled(false);
			}
		}

		//Alter the state of the insert buttons based on whether anything is selected in the list
		final boolean imageSelected = imageResults.getSelectedIndex() > -1;
		insertAction.setEnabled(imageSelected);
		downloadAction.setEnabled(imageSelected);
	}

	//Finds a still image with the closest width to the given animated image
	private ImageHolder findSimilarStill(final ImageHolder animated, final ImageSize[] sizes)
	{
		ImageHolder similarStill = null;
		final ImageSize animatedSize = animated.getImageSize();
		int closestWidthIndex = -1;
		int closestWidthDifference = -1;

		for (int i = 0; i < sizes.length; i++)
		{
			if (!sizes[i].isIsAnimated())
			{
				final int widthDifference = Math.abs(animatedSize.getWidth() - sizes[i].getWidth());
				// The -1 check accepts the first still unconditionally, since the starting
				// difference of -1 can never be beaten.
				if (widthDifference < closestWidthDifference || closestWidthIndex == -1)
				{
					closestWidthIndex = i;
					closestWidthDifference = widthDifference;
				}
			}
		}

		if (closestWidthIndex > -1)
		{
			similarStill = getImageHolderForImageSize(sizes[closestWidthIndex]);
		}

		return similarStill;
	}

	private File getSelectedImageFile()
	{
		return imageResults.getSelectedImageFile();
	}

	/**
	 * The array from getAvailableSizes is sorted in place by preference, and the first entry is
	 * fetched. The result is null when there are no sizes or the fetch fails.
	 */
	private ImageHolder getSelectedImageHolder()
	{
		ImageHolder imageHolder = null;
		final ImageSize[] sizes = imageResults.getSeletedItem().getAvailableSizes();
		if (sizes.length > 0)
		{
			Arrays.sort(sizes, new ImageSizePreferredOrderComparator());
			final ImageSize bestSize = sizes[0];
			imageHolder = getImageHolderForImageSize(bestSize);
			// An animated best size that was fetched gets the closest still attached as its
			// associated image. That may be null if only animated sizes exist.
			if (imageHolder != null && bestSize.isIsAnimated())
			{
				final ImageHolder similarStill = findSimilarStill(imageHolder, sizes);
				imageHolder.setAssociatedImageHolder(similarStill);
			}
		}

		return imageHolder;
	}

	/**
	 * Each call builds a new fetch proxy, sets its licence header, requests one file path, then
	 * Base64-decodes the first result into an icon while keeping the raw bytes for saving.
	 */
	private ImageHolder getImageHolderForImageSize(final ImageSize size)
	{
		ImageHolder holder = null;
		final String[] url = { size.getFilePath() };

		try
		{
			// Construct the locator for the proxy to access the fetch service
			final WSDL3Soap soap = (new WSDL3Locator()).getWSDL3Soap(new URL(FETCH_WSDL_URL));

			//Construct the header for the fetch service
			final org.tempuri.iMindMap.WSDL3.LicenceSummary ls = new org.tempuri.iMindMap.WSDL3.LicenceSummary(
							LICENCE_NUMBER, "");

			((WSDL3SoapStub) soap).setHeader("http://tempuri.org/iMindMap/WSDL3", "tns:LicenceSummary", ls);

			//Get the resulting image
			final ReturnedImageResults returnedImages = soap.getImage(url, "");
			final ImageResult[] images = returnedImages.getImageResults();

			// An empty result array or a null encoding leaves the holder null, and so does any
			// reported exception.
			if (images.length > 0)
			{

				final String encoded = images[0].getEncodedImage();
				if (encoded != null)
				{
					final byte[] bytes = Base64Converter.decode(encoded);

					final ImageIcon imageIcon = new ImageIcon(bytes);

					holder = new ImageHolder(size, imageIcon, bytes);
				}
			}
		}
		catch (final MalformedURLException ex)
		{
			GeneralUtils.reportError(ex);
		}
		catch (final ServiceException ex)
		{
			GeneralUtils.reportError(ex);
		}
		catch (final RemoteException ex)
		{
			GeneralUtils.reportError(ex);
		}
		return holder;
	}

	/**
	 * Offline mode selects stills, which through the button group clears the other categories; the
	 * category, page-size and page-count controls are then enabled only online. The stills
	 * button's enabled state is not changed here.
	 */
	private void updateFiltersEnabled()
	{
		final boolean searchOnline = onlineCheckBox.isSelected();

		if (!searchOnline)
		{
			stillsRadioButton.setSelected(true);
		}

		clipartRadioButton.setEnabled(searchOnline);
		photoObjectsRadioButton.setEnabled(searchOnline);
		animatedRadioButton.setEnabled(searchOnline);

		pageCountLabel.setEnabled(searchOnline);
		resultsPerPageCombo.setEnabled(searchOnline);

	}

	/**
	 * Builds the four actions that the components wrap; this must happen before
	 * initialiseComponents.
	 */
	private void initialiseActions()
	{
		searchAction = new AbstractAction(Messages.getString("ImagesPanel.SearchButton"))
		{
			public void actionPerformed(final ActionEvent e)
			{
				search(0);
			}
		};

		// The target page comes from the event source. For example, previous with currentPage 2
		// searches page 1. Edges rely on setButtonsEnabled having disabled buttons that would go
		// past them.
		pageAction = new AbstractAction()
		{
			public void actionPerformed(final ActionEvent e)
			{
				int requiredPageNumber = currentPage;
				final Object source = e.getSource();

				if (source == firstPageButton)
				{
					requiredPageNumber = 0;
				}
				else if (source == previousPageButton)
				{
					requiredPageNumber = currentPage - 1;
				}
				else if (source == nextPageButton)
				{
					requiredPageNumber = currentPage + 1;
				}
				else if (source == lastPageButton)
				{
					requiredPageNumber = Integer.parseInt(pageCountLabel.getText()) - 1;
				}
				else if (source == currentPageNumberTextField)
				{
					try
					{
						// Typing "3" with 5 pages gives page 2. Input of "9" or "abc" leaves the
						// target at currentPage, so the current page is searched again.
						final int enteredNumber = Integer.parseInt(currentPageNumberTextField.getText().trim()) - 1;
						if (enteredNumber <= Integer.parseInt(pageCountLabel.getText()) - 1 && enteredNumber >= 0)
						{
							requiredPageNumber = enteredNumber;
						}
					}
					catch (final NumberFormatException nfe)
					{
					}
				}

				search(requiredPageNumber);
			}
		};

		insertAction = new AbstractAction(Messages.getString("ImagesPanel.InsertButton"))
		{

			public void actionPerformed(final ActionEvent e)
			{
				// Inserts stay allowed while the stored count is 50 or less; the count rises only
				// on successful inserts and downloads.
				if (isEvaluationVersion && GeneralSettings.getImageLibraryImagesUsed() > 50)
				{
					imageResults.setInfoText(Messages.getString("ImagesPanel.EvaluationLimitBeginning")
									+ Integer.toString(50) + Messages.getString("ImagesPanel.EvaluationLimitEnd"));
				}
				else
				{
					if (onlineCheckBox.isSelected())
					{
						// In online mode the image is fetched again from the service here, inside
						// the action handler.
						final ImageHolder selected = getSelectedImageHolder();
						boolean success = false;

						if (selected == null)
						{
							// A failed fetch leaves nothing to insert.
						}
						else if (e.getSource() == insertButton || e.getActionCommand().equals("Double-clicked image"))
						{
							success = listener.imageInserted(selected, false);
						}
						else if (e.getSource() == insertAsNoteButton)
						{
							success = listener.imageInserted(selected, true);
						}
						if (success)
						{
							GeneralSettings.incrementImageLibraryImagesUsed();
						}
					}
					else
					{
						// In offline mode the selected file is handed to the listener directly,
						// with no fetch.
						final File selected = getSelectedImageFile();
						boolean success = false;

						if (e.getSource() == insertButton || e.getActionCommand().equals("Double-clicked image"))
						{
							success = listener.imageInserted(selected, false);
						}
						else if (e.getSource() == insertAsNoteButton)
						{
							success = listener.imageInserted(selected, true);
						}
						if (success)
						{
							GeneralSettings.incrementImageLibraryImagesUsed();
						}
					}
				}
			}
		};

		// The suggested name is the selected result's image name plus ".gif", placed in the
		// last-used folder; with no selection, only the folder is suggested.
		downloadAction = new AbstractAction(Messages.getString("ImageDetailDialog.DownloadButton"))
		{
			public void actionPerformed(final ActionEvent e)
			{
				final IndividualResult result = imageResults.getSeletedItem();
				final File defaultFile;
				if (result != null)
				{
					defaultFile = new File(GeneralSettings.getImageCurrentFileLocation() + File.separator
									+ result.getImageName() + ".gif");
				}
				else
				{
					defaultFile = new File(GeneralSettings.getImageCurrentFileLocation() + File.separator);
				}

				File selectedFile = MindMapFileChooser.performSaveFileChooser(ImagesPanel.this,
								"Download Image", defaultFile, new FileNameExtensionFilter("GIF Files (*.gif)",
												".gif"));
				if (selectedFile != null)
				{
					try
					{
						// The check is case-sensitive, so "cat" becomes "cat.gif" and "cat.GIF"
						// becomes "cat.GIF.gif".
						if (!selectedFile.getName().endsWith(".gif"))
						{
							selectedFile = new File(selectedFile.getAbsolutePath() + ".gif");
						}
						if (onlineCheckBox.isSelected())
						{
							// Online images are fetched again and their raw bytes written as they
							// arrived; a failed fetch writes no file.
							final ImageHolder toSave = getSelectedImageHolder();
							if (toSave == null)
							{
								throw new IOException("The image could not be fetched.");
							}
							// The raw bytes are written exactly as the service sent them, without
							// any re-encoding.
							final ImageOutputStream out = ImageIO.createImageOutputStream(selectedFile);
							try
							{
								out.write(toSave.getImageBytes());
							}
							finally
							{
								out.close();
							}
						}
						else
						{
							final File toSave = getSelectedImageFile();
							GeneralUtils.copyFile(toSave, selectedFile);
						}
						// Downloads also raise the usage counter, and the chosen folder becomes
						// the next default location.
						GeneralSettings.incrementImageLibraryImagesUsed();
						GeneralSettings.setImageCurrentFileLocation(selectedFile.getParentFile());
					}
					catch (final IOException ex)
					{
						GeneralUtils.reportError(ex);
					}
				}
			}
		};

	}

	// Adapter to handle the Enter key being pressed for a search
	private class SearchTextFieldKeyAdapter extends KeyAdapter
	{
		public void keyTyped(final KeyEvent e)
		{
			if (e.getKeyChar() == '\n')
			{
				// Passing null is acceptable because the search action never reads its event.
				searchAction.actionPerformed(null);
			}
		}
	}

	private class PageNumberTextFieldKeyAdapter extends KeyAdapter
	{
		public void keyTyped(final KeyEvent e)
		{
			if (e.getKeyChar() == '\n')
			{
				// The event carries the text field as its source, so pageAction takes its
				// typed-page branch; pageAction reads neither the ID nor the command.
				final ActionEvent event = new ActionEvent(e.getSource(), e.getID(), "");
				pageAction.actionPerformed(event);

			}
		}
	}

	//Comparator to sort ImageSize values by preferred size name, then by area
	private class ImageSizePreferredOrderComparator implements Comparator
	{
		/**
		 * Preference rank by list position: Large, Medium, Huge, Small, Tiny. A name not in the
		 * list gets indexOf -1 and sorts before all of them.
		 */
		private List sizes;

		public ImageSizePreferredOrderComparator()
		{
			sizes = new ArrayList(5);
			sizes.add("Large");
			sizes.add("Medium");
			sizes.add("Huge");
			sizes.add("Small");
			sizes.add("Tiny");
		}

		/**
		 * Sorts ascending by rank and then by area. For example, Large 200x100 (area 20000) comes
		 * before Large 300x100 (area 30000), so sizes[0] is the smallest size with the best rank.
		 */
		public int compare(final Object obj1, final Object obj2)
		{
			int result = 0;
			if (obj1 instanceof ImageSize && obj2 instanceof ImageSize)
			{
				final String size1 = ((ImageSize) obj1).getSimpleSize().getValue();
				final String size2 = ((ImageSize) obj2).getSimpleSize().getValue();
				final int location1 = sizes.indexOf(size1);
				final int location2 = sizes.indexOf(size2);
				if (location1 > location2)
				{
					result = 1;
				}
				else if (location2 > location1)
				{
					result = -1;
				}
				else
				{
					final int area1 = ((ImageSize) obj1).getWidth() * ((ImageSize) obj1).getHeight();
					final int area2 = ((ImageSize) obj2).getWidth() * ((ImageSize) obj2).getHeight();
					if (area1 > area2)
					{
						result = 1;
					}
					else if (area2 > area1)
					{
						result = -1;
					}
					else
					{
						result = 0;
					}
				}
				return result;
			}
			// Any argument that is not an ImageSize is rejected.
			throw new ClassCastException("Both parameters must be of type ImageSize");
		}

		public boolean equals(final Object obj)
		{
			return false;
		}
	}

}
