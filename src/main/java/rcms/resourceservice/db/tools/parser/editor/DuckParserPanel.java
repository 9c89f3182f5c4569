package rcms.resourceservice.db.tools.parser.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.RSConnectorIF;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.resourceservice.db.tools.parser.DuckException;
import rcms.resourceservice.db.tools.parser.DuckParser;

/**
 * Class DuckParserPanel.
 * 
 * This panel is the main class of the tool DUCKPARSER.
 * 
 */
public class DuckParserPanel extends javax.swing.JPanel implements Runnable {
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Declare an object of type JFrameParserFileEditor. */
	JFrameParserFileEditor jFrameParserFileEditor = null;

	/** The full name of the xml file. */
	private String pathToXmlParserFile = null;

	/** Declare the thread for the parsing. */
	private Thread threadParsing = null;

	/** Declare a connector to the Resource Service. */
	private RSConnectorIF rsConnector = null;

	/** Declare an object of type JFileChooser. */
	JFileChooser chooser = null;

	/** The duck parser. */
	private DuckParser duckParser;

	/** The parser done listener list. */
	protected EventListenerList parserDoneListenerList = new EventListenerList();

	/*
	 * Add a logger.
	 */
	/** The logger. */
	private static Logger logger = Logger.getRootLogger();	
	
	/*
	 * All the components
	 */

	/** The j panel buttons. */
	private JPanel jPanelButtons;
	
	/** The j panel path to xml. */
	private JPanel jPanelPathToXml;
	
	/** The j panel graphical editor. */
	private JPanelGraphicalEditor jPanelGraphicalEditor;
	
	/** The j text field path to xml. */
	private JTextField jTextFieldPathToXml;
	
	/** The j label path to xml. */
	private JLabel jLabelPathToXml;
	
	/** The j button open xml parser file. */
	private JButton jButtonOpenXmlParserFile;
	
	/** The j button new. */
	private JButton jButtonNew;
	
	/** The j button save xml parser file. */
	private JButton jButtonSaveXmlParserFile;
	
	/** The j button save as xml parser file. */
	private JButton jButtonSaveAsXmlParserFile;
	
	/** The j progress bar. */
	private JProgressBar jProgressBar;
	
	/** The j button parse. */
	private JButton jButtonParse;
	
	/** The j separator1. */
	private JSeparator jSeparator1;
	
	/** The j separator2. */
	private JSeparator jSeparator2;
	
	/** The j button xml editor. */
	private JButton jButtonXmlEditor;
	
	/*
	 * Constructor of the class.
	 */
	/**
	 * Instantiates a new duck parser panel.
	 */
	public DuckParserPanel() {
		super();
		/*
		 * Build the GUI.
		 */
		initGUI();
		// The parser is created after initGUI. setRsConnector and setUser forward to it, so they
		// must not be called from inside initGUI.
		duckParser = new DuckParser();
	}

	/**
	 * This method creates the graphical user interface of this panel.
	 */	
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Eight rows: row 0 holds the buttons, row 2 the path field, row 4 the progress bar,
			// and row 6 the graphical editor. The odd rows are 7-pixel spacers.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.1, 0.0, 0.1, 0.0, 0.0, 0.0};
			thisLayout.rowHeights = new int[] {73, 7, 20, 7, 20, 7, 443, -1};
			thisLayout.columnWeights = new double[] {0.1};
			thisLayout.columnWidths = new int[] {20};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(800, 666));
			this.setSize(800, 600);
			this.setBorder(BorderFactory.createTitledBorder("DUCK (DAQ Utility for Configuration Knowledge) : fill RS3 from a xml parser file"));
			// Disabling the panel does not disable its children. The buttons still react.
			this.setEnabled(false);
			{
				jProgressBar = new JProgressBar();
				this.add(
					jProgressBar,
					new GridBagConstraints(
						0,
						4,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 200, 0, 200),
						0,
						0));
				jProgressBar.setEnabled(false);
				// The bar stays hidden until a load or parse begins. Every user action hides it
				// again.
				jProgressBar.setVisible(false);
			}
			{
				jPanelButtons = new JPanel();
				GridBagLayout jPanelButtonsLayout = new GridBagLayout();
				jPanelButtonsLayout.rowWeights = new double[] {0.0, 0.1, 0.0};
				jPanelButtonsLayout.rowHeights = new int[] {7, 7, 7};
				jPanelButtonsLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 
						0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.1, 0.1, 0.1};
				// Buttons sit in the odd columns 1, 3, 5, 7, 9 and 11, with 7-pixel gaps between
				// them. The separators in rows 0 and 2 span 18 columns so they cover the full
				// width.
				jPanelButtonsLayout.columnWidths = new int[] {7, 45, 7, 44, 7, 46, 7, 47, 7, 54, 7, 64, 20, 7, 7, 7, 7};
				jPanelButtons.setLayout(jPanelButtonsLayout);
				this.add(
					jPanelButtons,
					new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
				{
					jButtonOpenXmlParserFile = new JButton();
					jPanelButtons.add(
						jButtonOpenXmlParserFile,
						new GridBagConstraints(
							3,
							1,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					// getResource returns null if the image is missing from the classpath. The
					// ImageIcon constructor then throws, and the catch at the end of initGUI only
					// prints the trace, leaving the remaining components unbuilt.
					jButtonOpenXmlParserFile.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rcms/resourceservice/db/tools/parser/data/open.png")));
					jButtonOpenXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonOpenXmlParserFile.setContentAreaFilled(false);
					jButtonOpenXmlParserFile.setToolTipText("Open a file ...");
					jButtonOpenXmlParserFile.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonOpenXmlParserFileMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonOpenXmlParserFileMouseEntered(evt);
						}
					});
					jButtonOpenXmlParserFile.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOpenXmlParserFileActionPerformed(evt);
						}
					});
				}
				{
					jButtonNew = new JButton();
					jPanelButtons.add(
						jButtonNew,
						new GridBagConstraints(
							1,
							1,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					jButtonNew.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rcms/resourceservice/db/tools/parser/data/new.png")));
					jButtonNew.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonNew.setContentAreaFilled(false);
					jButtonNew.setToolTipText("New");
					jButtonNew.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonNewMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonNewMouseEntered(evt);
						}
					});
					jButtonNew.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonNewActionPerformed(evt);
						}
					});
				}
				{
					jButtonSaveXmlParserFile = new JButton();
					jPanelButtons.add(
						jButtonSaveXmlParserFile,
						new GridBagConstraints(
							5,
							1,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					jButtonSaveXmlParserFile.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rcms/resourceservice/db/tools/parser/data/save.png")));
					jButtonSaveXmlParserFile.setToolTipText("Save");
					jButtonSaveXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonSaveXmlParserFile.setContentAreaFilled(false);
					jButtonSaveXmlParserFile.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonSaveXmlParserFileMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonSaveXmlParserFileMouseEntered(evt);
						}
					});
					jButtonSaveXmlParserFile.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonSaveXmlParserFileActionPerformed(evt);
						}
					});
				}
				{
					jButtonSaveAsXmlParserFile = new JButton();
					jPanelButtons.add(
						jButtonSaveAsXmlParserFile,
						new GridBagConstraints(
							7,
							1,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					jButtonSaveAsXmlParserFile.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rcms/resourceservice/db/tools/parser/data/saveAs.png")));
					jButtonSaveAsXmlParserFile.setHorizontalTextPosition(SwingConstants.RIGHT);
					jButtonSaveAsXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonSaveAsXmlParserFile.setContentAreaFilled(false);
					jButtonSaveAsXmlParserFile.setToolTipText("Save as ...");
					jButtonSaveAsXmlParserFile.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonSaveAsXmlParserFileMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonSaveAsXmlParserFileMouseEntered(evt);
						}
					});
					jButtonSaveAsXmlParserFile.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonSaveAsActionPerformed(evt);
						}
					});
				}
				{
					jButtonParse = new JButton();
					jPanelButtons.add(
						jButtonParse,
						new GridBagConstraints(
							9,
							1,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					jButtonParse.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rcms/resourceservice/db/tools/parser/data/duck.png")));
					jButtonParse.setToolTipText("Parse the XML file and fill RS3");
					jButtonParse.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonParse.setContentAreaFilled(false);
					jButtonParse.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonParseMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonParseMouseEntered(evt);
						}
					});
					jButtonParse.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonParseActionPerformed(evt);
						}
					});
				}
				{
					jSeparator1 = new JSeparator();
					jPanelButtons.add(
						jSeparator1,
						new GridBagConstraints(
							0,
							0,
							18,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0),
							0,
							0));
				}
				{
					jSeparator2 = new JSeparator();
					jPanelButtons.add(
						jSeparator2,
						new GridBagConstraints(
							0,
							2,
							18,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0),
							0,
							0));
				}
				{
					jButtonXmlEditor = new JButton();
					jPanelButtons.add(
						jButtonXmlEditor,
						new GridBagConstraints(11, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonXmlEditor.setIcon(new ImageIcon(getClass().getClassLoader()
							.getResource("rcms/resourceservice/db/tools/parser/data/xml.png")));
					jButtonXmlEditor.setContentAreaFilled(false);
					jButtonXmlEditor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonXmlEditor.setToolTipText("XML Editor");
					jButtonXmlEditor.addMouseListener(new MouseAdapter() {
						public void mouseExited(MouseEvent evt) {
							jButtonXmlEditorMouseExited(evt);
						}
						public void mouseEntered(MouseEvent evt) {
							jButtonXmlEditorMouseEntered(evt);
						}
					});
					jButtonXmlEditor.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonXmlEditorActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanelPathToXml = new JPanel();
				GridBagLayout jPanelPathToXmlLayout = new GridBagLayout();
				jPanelPathToXmlLayout.rowWeights = new double[] {0.1};
				jPanelPathToXmlLayout.rowHeights = new int[] {7};
				jPanelPathToXmlLayout.columnWeights = new double[] {0.0, 0.1, 0.1};
				jPanelPathToXmlLayout.columnWidths = new int[] {116, 7, 20};
				jPanelPathToXml.setLayout(jPanelPathToXmlLayout);
				this.add(
					jPanelPathToXml,
					new GridBagConstraints(
						0,
						2,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
				{
					jTextFieldPathToXml = new JTextField();
					jPanelPathToXml.add(
						jTextFieldPathToXml,
						new GridBagConstraints(
							1,
							0,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0),
							0,
							0));
					// The path field is read-only. It is only set from code after a save or a
					// successful load.
					jTextFieldPathToXml.setEditable(false);
				}
				{
					jLabelPathToXml = new JLabel("Xml parser file :");
					jPanelPathToXml.add(
						jLabelPathToXml,
						new GridBagConstraints(
							0,
							0,
							1,
							1,
							0.0,
							0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,
							0));
					jLabelPathToXml.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				}
			}
			{
				jPanelGraphicalEditor = new JPanelGraphicalEditor();
				this.add(
					jPanelGraphicalEditor,
					new GridBagConstraints(
						0,
						6,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
				jPanelGraphicalEditor.setBorder(BorderFactory.createTitledBorder(null,
						"Graphical editor :",TitledBorder.LEADING, TitledBorder.TOP));
			}
			
			/*
			 * Add a new file chooser
			 */
			chooser = new JFileChooser();
			// Only single files can be picked, and the XML filter limits the list to names ending
			// in xml. The chooser's current directory is updated after each choice so the next
			// dialog opens where the user last was.
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);			
			XmlFilter xmlFileFilter = new XmlFilter();
			chooser.setFileFilter(xmlFileFilter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * jButtonParseActionPerformed, occurs when the user push on the button parse.
	 * 
	 * @param evt input ActionEvent
	 */
	private void jButtonParseActionPerformed(ActionEvent evt) {
		// Parsing needs a file on disk. Content that has only been edited in memory and never
		// saved is rejected here.
		if (pathToXmlParserFile!=null) {
			/*
			 * Get the string corresponding to the content of the graphical editor.
			 */
			String xmlParserFromGraphicalEditor = jPanelGraphicalEditor.getXmlParserFile();
			if (xmlParserFromGraphicalEditor!=null) {
				/*
				 * Transform this String in a RS3 Group and compare it with
				 * the same file already saved on the disk 
				 */
				String xmlParserFile;
				try {
					// Rebuilds the XML text from the file on disk through the same serializer the
					// editor uses. Comparing the two strings then detects unsaved edits, not
					// formatting differences.
					xmlParserFile = DuckParser.getXmlParserFile(duckParser.parseGroup(pathToXmlParserFile),
							duckParser.parseConfigProperties(pathToXmlParserFile));
				} catch (DuckException de) {
					MessageBoxUtility.displayMessageBox(this, "Problem : \n" + de.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
					return;
				}	
				// NO parses the older on-disk version and discards the edits for this run. YES
				// writes the editor content first. CANCEL aborts. Closing the dialog returns
				// CLOSED_OPTION, which matches no branch, so nothing happens.
				if (!xmlParserFromGraphicalEditor.contentEquals(xmlParserFile)) { 
					int choice = JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
					if (choice==JOptionPane.NO_OPTION) {
						threadParsing = new Thread(this);	
						threadParsing.start();
						
					} else if (choice==JOptionPane.YES_OPTION) {
						/*
						 * Save the file
						 */
						try { 
							File f = new File(pathToXmlParserFile);
							// createNewFile is a no-op when the file already exists. The
							// FileWriter below truncates and overwrites it either way.
							f.createNewFile();
							FileWriter out = new FileWriter(f);
							out.write(xmlParserFromGraphicalEditor);
							out.close();
						} catch (IOException ioe) {
							logger.error("Problem in jButtonParseActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
							JOptionPane.showMessageDialog(this, "Can not save the Xml file", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						/*
						 * Start in a new thread the parsing of the xml file.
						 */
						threadParsing = new Thread(this);	
						threadParsing.start();							
						
					} else if (choice==JOptionPane.CANCEL_OPTION) {
						return;      
						
					}
				} else {
					/*
					 * Start in a new thread the parsing of the xml file.
					 */
					threadParsing = new Thread(this);	
					threadParsing.start();
				}
			}
	     	
		} else {
			JOptionPane.showMessageDialog(this, "Save the xml parser file before to parse it", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * run, start the import of the file in the database.
	 */
	public void run() {
		/*
		 * Ask a comment to attach to this group
		 */
		String comment = JOptionPane.showInputDialog(this, "Enter a comment for this version", "Comment", JOptionPane.INFORMATION_MESSAGE);

		/*
		 * Parse the file and fill RS3
		 */
		if (comment!=null) {
			jProgressBar.setVisible(true);
			jProgressBar.setIndeterminate(true);
			jProgressBar.setString("Parse the xml file and fill RS3 ...");
			jProgressBar.setStringPainted(true);
			Group group = null;
			try {
				// Parses the file on disk at pathToXmlParserFile, not the graphical editor
				// content. That is why the caller offers to save unsaved changes before starting
				// this thread.
				group = duckParser.parseFileAndPopulateRS3(pathToXmlParserFile, comment);
			} catch (DuckException e) {
				jProgressBar.setIndeterminate(false);
				jProgressBar.setString("Failed.");
				jProgressBar.setStringPainted(true);
				jProgressBar.setMaximum(100);
				jProgressBar.setValue(0);
				MessageBoxUtility.displayMessageBox(this, "Can not parse the xml file " + pathToXmlParserFile + " :  \n" + formatString(e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE, null);
				
			}
			// Group stays null either when the parser threw or when it returned null. Listeners
			// are notified only on a non-null result.
			if (group!=null) {
				jProgressBar.setIndeterminate(false);
				jProgressBar.setString("Done.");
				jProgressBar.setStringPainted(true);
				jProgressBar.setMaximum(100);
				jProgressBar.setValue(100);	
				/*
				 * The parser is done.
				 */
				fireParserDone();
			} else {
				jProgressBar.setIndeterminate(false);
				jProgressBar.setString("Failed.");
				jProgressBar.setStringPainted(true);
				jProgressBar.setMaximum(100);
				jProgressBar.setValue(0);			
			}
		}		
		/*
		 * Stop the thread
		 */
		threadParsing.interrupt();
		threadParsing = null;		
	}	

	/**
	 * Sets the rs connector.
	 * 
	 * @param rsConnector the new rs connector
	 */
	public void setRsConnector(RSConnectorIF rsConnector) {
		this.rsConnector = rsConnector;
		// Also configures the parser, which performs the database writes during run.
		this.duckParser.setRSConnector(rsConnector);
	}

	/**
	 * Gets the rs connector.
	 * 
	 * @return the rs connector
	 */
	public RSConnectorIF getRsConnector() {
		return rsConnector;
	}

	/**
	 * jButtonOpenXmlParserFileActionPerformed, occurs when the user push on the button to open a parser file.
	 * 
	 * @param evt contains the selected file as input 
	 */
	private void jButtonOpenXmlParserFileActionPerformed(ActionEvent evt) {

		int retval;

		jProgressBar.setVisible(false);
		// Three cases apply here: unsaved new content, an already opened file that may have edits,
		// or an empty editor with no file, which goes straight to the open dialog.
		if (pathToXmlParserFile==null&&!jPanelGraphicalEditor.isEmpty()) { 
			/*
			 * The user start a new configuration without having saved the previous one as file.
			 * Ask if he want to save it for the next time.
			 */
			int choice = JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
			if (choice==JOptionPane.YES_OPTION) {
				/*
				 * The user want to save the Xml file. Ask to give the path to the file and save it.
				 */
				String contentOfXmlParserFile = jPanelGraphicalEditor.getXmlParserFile();
				if (contentOfXmlParserFile!=null) {
					// If the save dialog is cancelled, pathToXmlParserFile stays null and the
					// unsaved content is dropped silently before the open dialog appears.
					retval = chooser.showSaveDialog(this);
					switch (retval) {
					case JFileChooser.APPROVE_OPTION:
						pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
						chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
						/*
						 * Check that there is an extension. Otherwise add one.
						 */
						if (pathToXmlParserFile!=null) {
							// The appended suffix is checked case-sensitively. "a.XML" becomes
							// "a.XML.xml", while the chooser filter still accepts it because that
							// check lower-cases the name.
							if (!pathToXmlParserFile.endsWith(".xml")) {
								pathToXmlParserFile = pathToXmlParserFile + ".xml";
							}
						}
						break;
					case JFileChooser.CANCEL_OPTION:
						break;
					default:
					}
					if (pathToXmlParserFile!=null) {
						/*
						 * Save the file
						 */
						try { 
							File f = new File(pathToXmlParserFile);
							f.createNewFile();
							FileWriter out = new FileWriter(f);
							out.write(contentOfXmlParserFile);
							out.close();
						} catch (IOException ioe) {
							logger.error("Problem in jButtonOpenXmlParserFileActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
							JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						jTextFieldPathToXml.setText(pathToXmlParserFile);
						jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
					} 
				}
			} else if (choice==JOptionPane.CANCEL_OPTION) {
				/*
				 * The user cancelled. Return to the window without doing anything
				 */
				return;      
			}
			
		} else if (pathToXmlParserFile!=null) { 
			/*
			 * The user has already a file open. Check that the content the graphical editor has not been modified.
			 */
			String xmlParserFromGraphicalEditor = jPanelGraphicalEditor.getXmlParserFile();
			if (xmlParserFromGraphicalEditor!=null) {
				/*
				 * Transform this String in a RS3 Group and compare it with
				 * the same file already saved on the disk 
				 */
				String xmlParserFile;
				try {
					xmlParserFile = DuckParser.getXmlParserFile(duckParser.parseGroup(pathToXmlParserFile),
							duckParser.parseConfigProperties(pathToXmlParserFile));
				} catch (DuckException de) {
					MessageBoxUtility.displayMessageBox(this, "Problem :  \n" + formatString(de.getMessage()), "Error", JOptionPane.ERROR_MESSAGE, null);
					return;
				}	
				// contentEquals compares the full character sequence. Any difference, including
				// whitespace produced by the editor, counts as a modification.
				if (!xmlParserFromGraphicalEditor.contentEquals(xmlParserFile)) { 
					int choice = JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
					if (choice==JOptionPane.YES_OPTION) {
						/*
						 * Save the Xml file.
						 */
						try { 
							File f = new File(pathToXmlParserFile);
							f.createNewFile();
							FileWriter out = new FileWriter(f);
							out.write(xmlParserFromGraphicalEditor);
							out.close();
						} catch (IOException ioe) {
							logger.error("Problem in jButtonOpenXmlParserFileActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
							JOptionPane.showMessageDialog(this, "Can not save the Xml file", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						
					} else if (choice==JOptionPane.CANCEL_OPTION) {
						return;      
					}
				}	
			}
		}
		
		/*
		 * After having checked wether the Xml file should be saved or not, open now, a new Xml file.
		 */
		retval = chooser.showOpenDialog(this);
		switch (retval) {
		case JFileChooser.APPROVE_OPTION:
			// The new path is set before the loader thread starts, because ThreadLoadFile reads it
			// from this field. If loading fails, the thread clears it again.
			pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
			chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
			ThreadLoadFile threadLoadFile = new ThreadLoadFile(this);				
			threadLoadFile.start();
			break;
		case JFileChooser.CANCEL_OPTION:
			break;
		default:
		}
	}

	/**
	 * jButtonSaveAsActionPerformed, occur when the user push on the button saveAs.
	 * 
	 * @param evt contain the selected file (to be saved) as input 
	 */
	private void jButtonSaveAsActionPerformed(ActionEvent evt) {

		int retval;

		jProgressBar.setVisible(false);
		/*
		 * Get the Xml file
		 */
		String contentOfXmlParserFile = jPanelGraphicalEditor.getXmlParserFile();
		if (contentOfXmlParserFile!=null) {
			retval = chooser.showSaveDialog(this);
			switch (retval) {
			case JFileChooser.APPROVE_OPTION:
				// Save As always adopts the chosen file as the current path, so later Save and
				// Parse actions target it.
				pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
				chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
				if (pathToXmlParserFile!=null) {
					/*
					 * Check that there is an extension. Otherwise add one.
					 */
					if (!pathToXmlParserFile.endsWith(".xml")) {
						pathToXmlParserFile = pathToXmlParserFile + ".xml";
					}
					/*
					 * Save the file
					 */
					try { 
						File f = new File(pathToXmlParserFile);
						f.createNewFile();
						FileWriter out = new FileWriter(f);
						out.write(contentOfXmlParserFile);
						out.close();
					} catch (IOException ioe) {
						logger.error("Problem in jButtonSaveAsActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
						JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					jTextFieldPathToXml.setText(pathToXmlParserFile);
					jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				break;
			default:
			}
		}
	}

	/**
	 * jButtonSaveXmlParserFileActionPerformed, occur when the user push on the button save.
	 * 
	 * @param evt contain the path to the file as input 
	 */
	private void jButtonSaveXmlParserFileActionPerformed(ActionEvent evt) {

		int retval;

		jProgressBar.setVisible(false);
		/*
		 * Get the Xml file
		 */
		String contentOfXmlParserFile = jPanelGraphicalEditor.getXmlParserFile();
		if (contentOfXmlParserFile!=null) {
			// A file is only asked for when none is known yet. Otherwise Save overwrites the
			// current path without asking.
			if (pathToXmlParserFile==null) {
				retval = chooser.showSaveDialog(this);
				switch (retval) {
				case JFileChooser.APPROVE_OPTION:
					pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
					chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
					if (pathToXmlParserFile!=null) {
						/*
						 * Check that there is an extension. Otherwise add one.
						 */
						if (!pathToXmlParserFile.endsWith(".xml")) {
							pathToXmlParserFile = pathToXmlParserFile + ".xml";
						}
					}
					break;
				case JFileChooser.CANCEL_OPTION:
					break;
				default:
				}
			}
			// Still null here only if the user cancelled the save dialog, in which case nothing is
			// written.
			if (pathToXmlParserFile!=null) {
				/*
				 * Save the file
				 */
				try { 
					File f = new File(pathToXmlParserFile);
					f.createNewFile();
					FileWriter out = new FileWriter(f);
					out.write(contentOfXmlParserFile);
					out.close();
				} catch (IOException ioe) {
					logger.error("Problem in jButtonSaveXmlParserFileActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
					JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				jTextFieldPathToXml.setText(pathToXmlParserFile);
				jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
			} 
		}
	}

	/**
	 * Clean this panel.
	 */
	public void clean() {
		// Clears the path first so the panel returns to the no-file state that the New and Open
		// handlers check for.
		pathToXmlParserFile = null;
		jPanelGraphicalEditor.clean();
		jTextFieldPathToXml.setText("");
	}
	
	/**
	 * Adds the duck parser done listener.
	 * 
	 * @param listenerToAdd the listener to add
	 */
	public void addDuckParserDoneListener(DuckParserDoneListener listenerToAdd){
		parserDoneListenerList.add(DuckParserDoneListener.class, listenerToAdd);
	}
	
	/**
	 * Removes the duck parser done listener.
	 * 
	 * @param listenerToRemove the listener to remove
	 */
	public void removeDuckParserDoneListener(DuckParserDoneListener listenerToRemove){
		parserDoneListenerList.remove(DuckParserDoneListener.class, listenerToRemove);
	}
	
	/**
	 * Fire parser done.
	 */
	protected void fireParserDone() {
		// Get the listeners list
		Object[] listeners = parserDoneListenerList.getListeners(DuckParserDoneListener.class);

		// Create the event:
		EventObject event = new EventObject(this);

		// Walk listeners:
		for (int i = listeners.length-1; i>=0; i--) {
			((DuckParserDoneListener)listeners[i]).parserDone(event);
		}
		
	}

	/**
	 * jButtonNewActionPerformed, occur when the user push on the button new.
	 * 
	 * @param evt contain the path to the file as input 
	 */
	private void jButtonNewActionPerformed(ActionEvent evt) {

		int retval;

		if (pathToXmlParserFile==null&&!jPanelGraphicalEditor.isEmpty()) { 
			/*
			 * The user has not saved the configuration as file. Ask if he want to save it for the next time.
			 */
			int choice = JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
			if (choice==JOptionPane.YES_OPTION) {
				/*
				 * The user want to save the Xml file. Ask to give the path to the file and save it.
				 */
				String contentOfXmlParserFile = jPanelGraphicalEditor.getXmlParserFile();
				if (contentOfXmlParserFile!=null) {
					retval = chooser.showSaveDialog(this);
					switch (retval) {
					case JFileChooser.APPROVE_OPTION:
						pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
						chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
						/*
						 * Check that there is an extension. Otherwise add one.
						 */
						if (pathToXmlParserFile!=null) {
							if (!pathToXmlParserFile.endsWith(".xml")) {
								pathToXmlParserFile = pathToXmlParserFile + ".xml";
							}
						}
						break;
					case JFileChooser.CANCEL_OPTION:
						break;
					default:
					}
					if (pathToXmlParserFile!=null) {
						/*
						 * Save the file
						 */
						try { 
							File f = new File(pathToXmlParserFile);
							f.createNewFile();
							FileWriter out = new FileWriter(f);
							out.write(contentOfXmlParserFile);
							out.close();
						} catch (IOException ioe) {
							logger.error("Problem in jButtonNewActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
							JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						jTextFieldPathToXml.setText(pathToXmlParserFile);
						jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
					} 
				}
			} else if (choice==JOptionPane.CANCEL_OPTION) {
				/*
				 * The user cancelled. Return to the window without doing anything
				 */
				return;      
			}
		} else if (pathToXmlParserFile!=null) { 
			/*
			 * The user has already a file open saved. Check that the content the graphical editor has not been modified.
			 */
			String xmlParserFileWithoutChecking;
			String xmlParserFile;
			try {
				xmlParserFile = DuckParser.getXmlParserFile(duckParser.parseGroup(pathToXmlParserFile),
						duckParser.parseConfigProperties(pathToXmlParserFile));
			} catch (DuckException de) {
				MessageBoxUtility.displayMessageBox(this, "Problem :  \n" + formatString(de.getMessage()), "Error", JOptionPane.ERROR_MESSAGE, null);
				return;
			}
			/*
			 * Get the content of the graphical editor without checking
			 */
			xmlParserFileWithoutChecking = jPanelGraphicalEditor.getXmlParserFileWithoutChecking();
			if ((xmlParserFileWithoutChecking!=null&&!xmlParserFileWithoutChecking.contentEquals(xmlParserFile))) {
				int choice = JOptionPane.showConfirmDialog(this, "Do you want to save the modifications ?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
				if (choice==JOptionPane.YES_OPTION) {
					/*
					 * Save the Xml file.
					 */
					String xmlParserFromGraphicalEditor = jPanelGraphicalEditor.getXmlParserFile();
					if (xmlParserFromGraphicalEditor==null) {
						return;
					}
					try { 
						File f = new File(pathToXmlParserFile);
						f.createNewFile();
						FileWriter out = new FileWriter(f);
						out.write(xmlParserFromGraphicalEditor);
						out.close();
					} catch (IOException ioe) {
						logger.error("Problem in jButtonNewActionPerformed : Can not write the file : " + pathToXmlParserFile + " ", ioe);
						JOptionPane.showMessageDialog(this, "Can not save the Xml file", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
				} else if (choice==JOptionPane.CANCEL_OPTION) {
					return;      
				}
			}	
		}

		/*
		 * After having checked wether the Xml file should be saved or not, to create a new Xml file.
		 */
		pathToXmlParserFile = null;
		jTextFieldPathToXml.setText("");
		jPanelGraphicalEditor.clean();
	}

	/**
	 * jButtonXmlEditorActionPerformed.
	 * 
	 * @param evt the evt
	 */
	private void jButtonXmlEditorActionPerformed(ActionEvent evt) {
		
		// An empty editor opens a blank XML editor frame. Otherwise the frame is seeded with the
		// current content, and nothing opens if that content is null.
		if (jPanelGraphicalEditor.isEmpty()) {
			/*
			 * Create a new Xml parser file
			 */
			jFrameParserFileEditor = new JFrameParserFileEditor();
			jFrameParserFileEditor.addParserFileEditorListener(new ParserFileEditorListener() {
				public void xmlParserEdited(EventObject event) {
					jFrameParserFileEditorFileEdited();
				}
			});
			jFrameParserFileEditor.setVisible(true);
		} else {
			/*
			 * Open the editor with the content of the graphical editor.
			 */
			String xmlParserFile = jPanelGraphicalEditor.getXmlParserFile();
			if (xmlParserFile!=null) {
				jFrameParserFileEditor = new JFrameParserFileEditor(xmlParserFile);
				jFrameParserFileEditor.addParserFileEditorListener(new ParserFileEditorListener() {
					public void xmlParserEdited(EventObject event) {
						jFrameParserFileEditorFileEdited();
					}
				});
				jFrameParserFileEditor.setVisible(true);
			}
		}
	}

	/**
	 * jFrameParserFileEditorFileEdited.
	 */
	private void jFrameParserFileEditorFileEdited() {
		int retval;
		/*
		 * Create a new parser file
		 */
		if (pathToXmlParserFile==null) {
			retval = chooser.showSaveDialog(this);
			switch (retval) {
			case JFileChooser.APPROVE_OPTION:
				pathToXmlParserFile = chooser.getSelectedFile().getAbsolutePath();
				chooser.setCurrentDirectory(chooser.getSelectedFile().getParentFile());
				/*
				 * Check that there is an extension. Otherwise add one.
				 */
				if (pathToXmlParserFile!=null) {
					if (!pathToXmlParserFile.endsWith(".xml")) {
						pathToXmlParserFile = pathToXmlParserFile + ".xml";
					}
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				break;
			default:
			}
		}
		if (pathToXmlParserFile!=null) {
			/*
			 * Save the file
			 */
			try { 
				File f = new File(pathToXmlParserFile);
				f.createNewFile();
				FileWriter out = new FileWriter(f);
				out.write(jFrameParserFileEditor.getXml());
				out.close();
			} catch (IOException ioe) {
				logger.error("Problem in jFrameParserFileEditorFileEdited : Can not write the file : " + pathToXmlParserFile + " ", ioe);
				JOptionPane.showMessageDialog(this, "Can not save the xml file ", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			jTextFieldPathToXml.setText(pathToXmlParserFile);
			jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
		}
		/*
		 * Start a new thread in order to load the file
		 */
		ThreadLoadFile threadLoadFile = new ThreadLoadFile(this);				
		threadLoadFile.start();
	}

	/**
	 * The Class ThreadLoadFile.
	 * 
	 * This thread load the parser file and show the content of this file in the graphical editor.
	 */
	public class ThreadLoadFile extends Thread {
		
		/** True when the thread has finished.*/
		protected boolean done = false;
		
		/** Parent panel. */
		private JPanel parent = null;
		
		/**
		 * Instantiates a new thread load file.
		 * 
		 * @param parent the parent
		 */
		public ThreadLoadFile(JPanel parent) {
			super();
			this.parent = parent;
		}
		
		/**
		 * Run.
		 */
		public void run() {
			// The loop body sets done to true on its last line, so it runs exactly once per
			// thread. A new ThreadLoadFile is started for every load instead of reusing one.
			while (!done) {
				/*
				 * Load the parser file and show the content in the graphical editor.
				 */
				if (pathToXmlParserFile!=null) {
					jProgressBar.setVisible(true);
					jProgressBar.setIndeterminate(true);
					jProgressBar.setString("Load the Xml file ...");
					jProgressBar.setStringPainted(true);
					Group group = null;
					List configPropertiesList = null;
					try {
						group = duckParser.parseGroup(pathToXmlParserFile);
						configPropertiesList = duckParser.parseConfigProperties(pathToXmlParserFile);
					} catch (DuckException de) {
						group = null;
						// On a parse failure the panel's path is cleared, so a later Save or Parse
						// behaves as if no file had been opened.
						pathToXmlParserFile = null;
						jTextFieldPathToXml.setText("");
						jPanelGraphicalEditor.clean();
						jProgressBar.setVisible(false);
						jProgressBar.setIndeterminate(false);
						MessageBoxUtility.displayMessageBox(parent, "Can not open this xml parser file :\n It is not valid : \n " + formatString(de.getMessage()), "Error", JOptionPane.ERROR_MESSAGE, null);						
					}
					
					// Group is only non-null when both parseGroup and parseConfigProperties
					// finished without throwing. That is why the else branch also covers the
					// exception case and repeats the same reset.
					if (group!=null) {
						jPanelGraphicalEditor.setConfiguration(group, configPropertiesList);
						jTextFieldPathToXml.setText(pathToXmlParserFile);
						jTextFieldPathToXml.setCaretPosition(pathToXmlParserFile.length());
					} else {
						pathToXmlParserFile = null;
						jTextFieldPathToXml.setText("");
						jPanelGraphicalEditor.clean();
						jProgressBar.setVisible(false);
						jProgressBar.setIndeterminate(false);
					}
				}
				// Runs on both success and failure, so the progress bar is always hidden once
				// loading ends.
				jProgressBar.setVisible(false);
				jProgressBar.setIndeterminate(false);
				done = true;
			}
		}
	}
	
	/**
	 * The Class XmlFilter.
	 * 
	 * It is a Xml file filter for the JFileChooser.
	 */
	public class XmlFilter extends FileFilter {

		/** Description of the file type.*/
		private String description = "xml file";
		
		/** Extension of the file.*/
		private String extension = "xml";
		
		/**
		 * Instantiates a new xml filter.
		 */
		public XmlFilter() {
			super();
		}
		
		/**
		 * Accept directories and files ending with the extension.
		 * 
		 * @param file the file to check
		 * 
		 * @return true, if accepted
		 */
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			String name = file.getName();
			name = name.toLowerCase();
			// Compares the lower-cased name against "xml" without a dot. Any name that merely ends
			// in those letters, such as "fooxml", is accepted. Directories are accepted so the
			// chooser can still navigate.
			if (name.endsWith(this.extension)) {
				return true;
			} 

			return false;	
		}
		
		/**
		 * Gets the description.
		 * 
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}
	}

	/**
	 * Format string.
	 * 
	 * @param str the str
	 * 
	 * @return the string
	 */
	private String formatString(String str) {
		/*
		 * Format a new string by cutting it if it exceeds 100 characters per line 
		 */
		String strOut = "";
		// Splits recursively into 100-character chunks joined by newlines. For a 250-character
		// message the result is 100 chars, newline, 100 chars, newline, then the last 50. A null
		// message throws here, so callers pass exception messages that must not be null.
		if (str.length()>100) {
			String str1 = str.substring(0, 100);
			String str2 = str.substring(100);
			str2 = formatString(str2);
			strOut = str1+"\n"+str2;
		} else {
			strOut = str;
		}
		return strOut;
	}
	
	/**
	 * jButtonNewMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonNewMouseEntered(MouseEvent evt) {
		jButtonNew.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonNewMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonNewMouseExited(MouseEvent evt) {
		jButtonNew.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * jButtonOpenXmlParserFileMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonOpenXmlParserFileMouseEntered(MouseEvent evt) {
		jButtonOpenXmlParserFile.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonOpenXmlParserFileMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonOpenXmlParserFileMouseExited(MouseEvent evt) {
		jButtonOpenXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * jButtonSaveXmlParserFileMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonSaveXmlParserFileMouseEntered(MouseEvent evt) {
		jButtonSaveXmlParserFile.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonSaveXmlParserFileMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonSaveXmlParserFileMouseExited(MouseEvent evt) {
		jButtonSaveXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * jButtonSaveAsXmlParserFileMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonSaveAsXmlParserFileMouseEntered(MouseEvent evt) {
		jButtonSaveAsXmlParserFile.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonSaveAsXmlParserFileMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonSaveAsXmlParserFileMouseExited(MouseEvent evt) {
		jButtonSaveAsXmlParserFile.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * jButtonParseMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonParseMouseEntered(MouseEvent evt) {
		jButtonParse.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonParseMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonParseMouseExited(MouseEvent evt) {
		jButtonParse.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * jButtonXmlEditorMouseEntered.
	 * 
	 * @param evt the evt
	 */
	private void jButtonXmlEditorMouseEntered(MouseEvent evt) {
		jButtonXmlEditor.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null,
				null));		
	}

	/**
	 * jButtonXmlEditorMouseExited.
	 * 
	 * @param evt the evt
	 */
	private void jButtonXmlEditorMouseExited(MouseEvent evt) {
		jButtonXmlEditor.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	}

	/**
	 * Sets the user.
	 * 
	 * @param user the new user
	 */
	public void setUser(String user) {
		// The user is stored on the parser only; this panel keeps no copy.
		this.duckParser.setUser(user);
	}	

}
