/*
 * Swing panel for loading, editing and storing an SWTemplateSet that is picked from a chooser
 * tree. setSWTemplateConnector must run before any node can be loaded, because loading and saving
 * call the connector directly. A double click on a node linked to a template goes through
 * displaySWTemplateSet, which fetches the stored node and its set and feeds the units,
 * control-structure and variable sub-editors. Save and Save as copy the editor contents back into
 * the same set object and store it under templateNode. They then reload it, refresh the chooser
 * and notify RefreshListeners. The fields swTemplateSet and templateNode carry the loaded state
 * between these events.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import rcms.common.db.DBConnectorException;
import rcms.resourceservice.db.tools.guicomponents.MessageBoxUtility;
import rcms.utilities.swtemplate.db.connector.SWTemplateConnectorIF;
import rcms.utilities.swtemplate.db.data.template.SWTemplateDataException;
import rcms.utilities.swtemplate.db.data.template.SWTemplateSet;
import rcms.utilities.swtemplate.db.data.template.TemplateNode;
import rcms.utilities.swtemplate.db.data.template.TemplateNodeException;
import rcms.utilities.swtemplate.db.data.template.TemplateUnit;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.gui.configchooser.JDialogSWTemplateChooser;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserDisplayListener;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserPanel;
import rcms.utilities.swtemplate.gui.configchooser.SWTemplateChooserSelectionListener;

/**
 * Laid out as a fixed-width chooser column on the left and the set editor on the right; the loaded
 * set and target node live in fields between event handlers.
 */
public class JPanelSWTemplateSetEditor extends JPanel {
 
  private static final long serialVersionUID = -1513054358381518431L;
  private JPanel jPanelConfigChooser;
  private JPanel jPanelSWTemplateSet;
  private JPanelTemplateControlStucture jPanelTemplateControlStucture;
  private JPanel jPanelButtons;
  private JPanelUnitsEditor jPanelUnitsEditor;
  private JButton jButtonSaveAs;
  private JButton jButtonConfigProperties;
  private JButton jButtonSettings;
  private JButton jButtonNetworks;
  private JPanel jPanel2;
  private JButton jButtonConnections;
  private JButton jButtonAttach;
  private JPanel jPanel1;
  private JPanelSWTemplateVariableParameterEditor jPanelSWTemplateVariableParameterEditor;
  private JTextArea jTextAreaSWTemplateSetDescription;
  private JButton jButtonRevert;
  private JButton jButtonSave;
  private JScrollPane jScrollPaneSWTemplateSetDescription;
  private JTextField jTextFieldSWTemplateSetModificationDate;
  private JTextField jTextFieldSWTemplateSetCreationDate;
  private JTextField jTextFieldSWTemplateSetName;
  private JLabel jLabelSWTemplateSetDescription;
  private JLabel jLabelSWTemplateModificationDate;
  private JLabel jLabelSWTemplateSetCreationDate;
  private JLabel jLabelSWTemplateSetName;
  private JPanel jPanelSWTemplateInfo;
  
  /**
   * Supplies the selected TemplateNode and raises the display and selection events that drive
   * loading and clearing.
   */
  private SWTemplateChooserPanel sWTemplateChooserPanel;
  /**
   * Listeners notified through fireResfresh after a save, a Save as or a chooser display.
   */
  protected EventListenerList refreshListenerList = new EventListenerList();
  /**
   * Null until setSWTemplateConnector is called; every load and save path calls it without a null
   * check.
   */
  private SWTemplateConnectorIF swTemplateConnector = null;
  /**
   * Null when nothing is loaded or a load failed. The Connections, Settings and Config Properties
   * dialogs, and both save actions, change this object in place.
   */
  private SWTemplateSet swTemplateSet = null;
  /**
   * The node the editor is bound to. Save replaces it with an edited copy and Save as replaces it
   * with the dialog's node, so it can differ from the chooser's selection.
   */
  private TemplateNode templateNode = null;
  
  /**
   * One formatter shared by every instance. It renders the node dates as weekday, day, month name,
   * four-digit year, 24-hour time and zone.
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss z");
  
  /**
   * Errors go to the root logger, not to a logger named after this class.
   */
  private static Logger logger = Logger.getRootLogger();

  /**
   * Displays this JPanel inside a new JFrame.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    // No connector is set here, so nothing can be loaded from or saved to the database in this
    // standalone frame.
    frame.getContentPane().add(new JPanelSWTemplateSetEditor());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
  
  public JPanelSWTemplateSetEditor() {
    super();
    initGUI();
    // The editor starts disabled and is enabled only when a linked node is loaded.
    setEnableSWTemplateSetEditor(false);
  }
  
  private void initGUI() {
    
    // Any exception while building the components is caught here and only printed; the constructor
    // then goes on to disable the editor.
    try {
      
      GridBagLayout gridLayout = new GridBagLayout();
      // Column 0 has weight 0 and a 281-pixel minimum, so extra width goes to columns 1 and 2,
      // which hold the set editor.
      gridLayout.rowWeights = new double[]{0.1, 0.1, 0.1, 0.1};
      gridLayout.rowHeights = new int[]{7, 7, 7, 7};
      gridLayout.columnWeights = new double[]{0.0, 0.1, 0.1};
      gridLayout.columnWidths = new int[]{281, 7, 7};
      this.setLayout(gridLayout);
      this.setPreferredSize(new java.awt.Dimension(1286, 862));
      {
        jPanelConfigChooser = new JPanel();
        GridBagLayout jPanelConfigChooserLayout = new GridBagLayout();
        jPanelConfigChooserLayout.rowWeights = new double[]{0.1};
        jPanelConfigChooserLayout.rowHeights = new int[]{7};
        jPanelConfigChooserLayout.columnWeights = new double[]{0.0};
        jPanelConfigChooserLayout.columnWidths = new int[]{254};
        jPanelConfigChooser.setLayout(jPanelConfigChooserLayout);
        // The chooser spans all four rows of column 0.
        this.add(jPanelConfigChooser, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelConfigChooser.setBorder(BorderFactory.createTitledBorder(null, "SWTemplateSet Chooser :", TitledBorder.LEADING, TitledBorder.TOP));
        {
          sWTemplateChooserPanel = new SWTemplateChooserPanel();
          jPanelConfigChooser.add(sWTemplateChooserPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
          // When the chooser redisplays, the editor fields are cleared and refresh listeners are
          // told.
          sWTemplateChooserPanel.addSWTemplateChooserDisplayListener(new SWTemplateChooserDisplayListener() {
            public void displayPerformed(EventObject evt) {
              sWTemplateChooserPanelDisplayPerformed(evt);
            }
          });
          // Only a double click loads a set; the single-click handler does nothing.
          sWTemplateChooserPanel.addSWTemplateChooserSelectionListener(new SWTemplateChooserSelectionListener() {

            public void configSelectedDoubleClick(EventObject event) {
              sWTemplateChooserPanelConfigSelectedDoubleClick(event);
            }

            public void configSelectedOneClick(EventObject event) {
              sWTemplateChooserPanelConfigSelectedOneClick(event);
            }
            
          });
        }
      }
      {
        jPanelSWTemplateSet = new JPanel();
        GridBagLayout jPanelSWTemplateSetLayout = new GridBagLayout();
        // Rows 2 and 5 receive no component and act as spacers between the buttons, info,
        // variables, Edit and bottom rows.
        jPanelSWTemplateSetLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
        jPanelSWTemplateSetLayout.rowHeights = new int[]{10, 65, 7, 178, 7, 7, 20};
        jPanelSWTemplateSetLayout.columnWeights = new double[]{0.0, 0.0, 0.1, 0.1};
        jPanelSWTemplateSetLayout.columnWidths = new int[]{364, 92, 7, 7};
        jPanelSWTemplateSet.setLayout(jPanelSWTemplateSetLayout);
        // The set editor fills columns 1 and 2 across all four outer rows.
        this.add(jPanelSWTemplateSet, new GridBagConstraints(1, 0, 2, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelSWTemplateSet.setBorder(BorderFactory.createTitledBorder("SWTemplateSet :"));
        {
          jPanelSWTemplateInfo = new JPanel();
          GridBagLayout jPanelSWTemplateInfoLayout = new GridBagLayout();
          jPanelSWTemplateInfoLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
          jPanelSWTemplateInfoLayout.rowHeights = new int[]{7, 7, 7, 7, 10, 7};
          jPanelSWTemplateInfoLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0};
          // Labels sit in column 1 and their fields in column 2. The description label is in
          // column 4, and column 5, the only one with weight, takes the description area.
          jPanelSWTemplateInfoLayout.columnWidths = new int[]{38, 105, 270, 7, 58, 20, 7};
          jPanelSWTemplateInfo.setLayout(jPanelSWTemplateInfoLayout);
          jPanelSWTemplateSet.add(jPanelSWTemplateInfo, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          jPanelSWTemplateInfo.setBorder(BorderFactory.createTitledBorder("Infos :"));
          {
            jLabelSWTemplateSetName = new JLabel();
            jPanelSWTemplateInfo.add(jLabelSWTemplateSetName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            jLabelSWTemplateSetName.setText("SWTemplateSet name :");
          }
          {
            jLabelSWTemplateSetCreationDate = new JLabel();
            jPanelSWTemplateInfo.add(jLabelSWTemplateSetCreationDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            jLabelSWTemplateSetCreationDate.setText("Creation date :");
          }
          {
            jLabelSWTemplateModificationDate = new JLabel();
            jPanelSWTemplateInfo.add(jLabelSWTemplateModificationDate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            jLabelSWTemplateModificationDate.setText("Modification date :");
          }
          {
            jLabelSWTemplateSetDescription = new JLabel();
            jPanelSWTemplateInfo.add(jLabelSWTemplateSetDescription, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            jLabelSWTemplateSetDescription.setText("Description :");
          }
          {
            jTextFieldSWTemplateSetName = new JTextField();
            jPanelSWTemplateInfo.add(jTextFieldSWTemplateSetName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jTextFieldSWTemplateSetName.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
          }
          {
            jTextFieldSWTemplateSetCreationDate = new JTextField();
            jPanelSWTemplateInfo.add(jTextFieldSWTemplateSetCreationDate, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jTextFieldSWTemplateSetCreationDate.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
            // The two date fields are read-only; displaySWTemplateSet fills them from the node,
            // and nothing reads them back when saving.
            jTextFieldSWTemplateSetCreationDate.setEditable(false);
          }
          {
            jTextFieldSWTemplateSetModificationDate = new JTextField();
            jPanelSWTemplateInfo.add(jTextFieldSWTemplateSetModificationDate, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jTextFieldSWTemplateSetModificationDate.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
            jTextFieldSWTemplateSetModificationDate.setEditable(false);
          }
          {
            jScrollPaneSWTemplateSetDescription = new JScrollPane();
            // The description scroll pane spans six rows, so it stands beside the name and both
            // date rows.
            jPanelSWTemplateInfo.add(jScrollPaneSWTemplateSetDescription, new GridBagConstraints(5, 0, 1, 6, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            jScrollPaneSWTemplateSetDescription.setBorder(BorderFactory.createCompoundBorder(null, null));
            {
              jTextAreaSWTemplateSetDescription = new JTextArea();
              jScrollPaneSWTemplateSetDescription.setViewportView(jTextAreaSWTemplateSetDescription);
              jTextAreaSWTemplateSetDescription.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
            }
          }
        }
        {
          jPanelSWTemplateVariableParameterEditor = new JPanelSWTemplateVariableParameterEditor(true);
          // Weight 1.0 lets the variable editor share spare vertical space with the bottom row.
          jPanelSWTemplateSet.add(jPanelSWTemplateVariableParameterEditor, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        {
          jPanelUnitsEditor = new JPanelUnitsEditor();
          jPanelSWTemplateSet.add(jPanelUnitsEditor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          jPanelUnitsEditor.setBorder(BorderFactory.createTitledBorder("Units :"));
          // A units change reloads the control-structure editor from the same shared set, keeping
          // both views in step.
          jPanelUnitsEditor.addTemplateUnitsModificationListener(new TemplateUnitsModificationListener() {

            public void unitsModified(EventObject evt) {
              jPanelUnitsEditorUnitsModified(evt);
            }
            
          });
        }
        {
          jPanelButtons = new JPanel();
          GridBagLayout jPanelButtonsLayout = new GridBagLayout();
          jPanelButtonsLayout.rowWeights = new double[]{0.1};
          jPanelButtonsLayout.rowHeights = new int[]{7};
          jPanelButtonsLayout.columnWeights = new double[]{0.1, 0.1, 0.1};
          jPanelButtonsLayout.columnWidths = new int[]{7, 7, 7};
          jPanelButtons.setLayout(jPanelButtonsLayout);
          jPanelSWTemplateSet.add(jPanelButtons, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          {
            jButtonSave = new JButton();
            jPanelButtons.add(jButtonSave, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButtonSave.setText("Save");
            jButtonSave.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
              }
            });
          }
          {
            jButtonSaveAs = new JButton();
            jPanelButtons.add(jButtonSaveAs, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButtonSaveAs.setText("Save as");
            jButtonSaveAs.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonSaveAsActionPerformed(evt);
              }
            });
          }
          {
            jButtonRevert = new JButton();
            jPanelButtons.add(jButtonRevert, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButtonRevert.setText("Revert");
            jButtonRevert.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonRevertActionPerformed(evt);
              }
            });
          }
        }
        {
          jPanelTemplateControlStucture = new JPanelTemplateControlStucture();
          jPanelSWTemplateSet.add(jPanelTemplateControlStucture, new GridBagConstraints(2, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          jPanelTemplateControlStucture.setBorder(BorderFactory.createTitledBorder(null, "Control Structure :", TitledBorder.LEADING, TitledBorder.TOP));
          // A control-structure change refreshes the units editor; this is the reverse of the
          // units listener above.
          jPanelTemplateControlStucture.addTemplateControlStructureModificationListener(new TemplateControlStructureModificationListener() {
            public void controlStructureModified(EventObject evt) {
              jPanelTemplateControlStuctureControlStructureModified(evt);
            }
          });
        }
        {
          jPanel1 = new JPanel();
          GridBagLayout jPanel1Layout = new GridBagLayout();
          jPanel1Layout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
          jPanel1Layout.rowHeights = new int[]{249, 19, 7, -132, 7};
          jPanel1Layout.columnWeights = new double[]{0.0, 0.1, 0.0};
          jPanel1Layout.columnWidths = new int[]{7, 7, 7};
          jPanel1.setLayout(jPanel1Layout);
          jPanelSWTemplateSet.add(jPanel1, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          {
            jButtonAttach = new JButton();
            jPanel1.add(jButtonAttach, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jButtonAttach.setText("Attach");
            // The icon is read from the classpath through this class's loader.
            jButtonAttach.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rcms/utilities/swtemplate/gui/data/arrow.png")));
            jButtonAttach.setHorizontalAlignment(SwingConstants.RIGHT);
            jButtonAttach.setHorizontalTextPosition(SwingConstants.LEFT);
            jButtonAttach.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonAttachActionPerformed(evt);
              }
            });
          }
        }
        {
          jPanel2 = new JPanel();
          GridBagLayout jPanel2Layout = new GridBagLayout();
          jPanel2Layout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
          jPanel2Layout.rowHeights = new int[]{7, 0, 0, 0};
          jPanel2Layout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0};
          jPanel2Layout.columnWidths = new int[]{197, 214, 206, 197};
          jPanel2.setLayout(jPanel2Layout);
          jPanelSWTemplateSet.add(jPanel2, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          jPanel2.setBorder(BorderFactory.createTitledBorder("Edit :"));
          {
            jButtonConnections = new JButton();
            // gridy -1 is GridBagConstraints.RELATIVE; since nothing else is added to these
            // columns, the four Edit buttons share one row.
            jPanel2.add(jButtonConnections, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
            jButtonConnections.setText("Connections ...");
            jButtonConnections.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonConnectionsActionPerformed(evt);
              }
            });
          }
          {
            jButtonNetworks = new JButton();
            jPanel2.add(jButtonNetworks, new GridBagConstraints(1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
            jButtonNetworks.setText("Networks ...");
            jButtonNetworks.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonNetworksActionPerformed(evt);
              }
            });
          }
          {
            jButtonSettings = new JButton();
            jPanel2.add(jButtonSettings, new GridBagConstraints(2, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
            jButtonSettings.setText("Settings ...");
            jButtonSettings.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                jButtonSettingsActionPerformed(evt);
              }
            });
          }
          {
            jButtonConfigProperties = new JButton();
            jPanel2.add(jButtonConfigProperties, new GridBagConstraints(3, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
            jButtonConfigProperties.setText("Configuration Properties ...");
            jButtonConfigProperties.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
               jButtonConfigPropertiesActionPerformed(evt);
              }
            });
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
 
  /**
   * Calling this again replaces the connector and redisplays the chooser with it. Loading, saving
   * and Save as all use the connector stored here.
   */
  public void setSWTemplateConnector (SWTemplateConnectorIF swTemplateConnectorIF) {
    swTemplateConnector = swTemplateConnectorIF;
    sWTemplateChooserPanel.setSWTemplateConnector(swTemplateConnectorIF);
    sWTemplateChooserPanel.displayConfigChooser();
  }
  
  /**
   * Single-click selections are ignored; the editor changes only on a double click.
   */
  private void sWTemplateChooserPanelConfigSelectedOneClick(EventObject event) {
  }
  
  /**
   * A node counts only when it is linked to a template. Anything else drops the loaded set and
   * leaves the editor cleared and disabled.
   */
  private void sWTemplateChooserPanelConfigSelectedDoubleClick(EventObject event) {
    
    if(sWTemplateChooserPanel.getSelectedNode() != null && sWTemplateChooserPanel.getSelectedNode().isLinkedToSWTemplate()) {
      
      // Enabling comes before the load, so displaySWTemplateSet can still disable the editor when
      // the set is missing or the database call fails.
      setEnableSWTemplateSetEditor(true);
      
      templateNode = sWTemplateChooserPanel.getSelectedNode();
      
      displaySWTemplateSet(templateNode);
        
    }else {
      swTemplateSet = null;
      cleanSWTemplateSetEditor();
      setEnableSWTemplateSetEditor(false);
    }
  }
  
  /**
   * Clears the visible fields and the three sub-editors. It does not touch swTemplateSet or
   * templateNode, so callers null the set themselves where needed.
   */
  private void cleanSWTemplateSetEditor() {
    jTextFieldSWTemplateSetName.setText("");
    jTextAreaSWTemplateSetDescription.setText("");
    jTextFieldSWTemplateSetCreationDate.setText("");
    jTextFieldSWTemplateSetModificationDate.setText("");
    jPanelSWTemplateVariableParameterEditor.clean();
    jPanelTemplateControlStucture.clean();
    jPanelUnitsEditor.clean();
    
  }
  
  /**
   * Switches every input and button in the set editor together. The chooser is not touched, so a
   * new node can still be picked while the editor is disabled.
   */
  private void setEnableSWTemplateSetEditor (Boolean flag) {
    jTextFieldSWTemplateSetName.setEnabled(flag);
    jTextAreaSWTemplateSetDescription.setEnabled(flag);
    jScrollPaneSWTemplateSetDescription.setEnabled(flag);
    jTextFieldSWTemplateSetCreationDate.setEnabled(flag);
    jTextFieldSWTemplateSetModificationDate.setEnabled(flag);
    jPanelTemplateControlStucture.setEnabled(flag);
    jPanelUnitsEditor.setEnabled(flag);
    jPanelSWTemplateVariableParameterEditor.setEnabled(flag);
    jButtonSave.setEnabled(flag);
    jButtonSaveAs.setEnabled(flag);
    jButtonRevert.setEnabled(flag);
    jButtonAttach.setEnabled(flag);
    jButtonConnections.setEnabled(flag);
    jButtonNetworks.setEnabled(flag);
    jButtonSettings.setEnabled(flag);
    jButtonConfigProperties.setEnabled(flag);
    
  }
  
  /**
   * Loads a node's stored state into the editor. The node is refetched first, and then its set is
   * retrieved. Units and control structure are given the set, and variables are loaded only from a
   * set that has a setting. The info fields are filled last.
   */
  private void displaySWTemplateSet (TemplateNode node) {
    
    if(node != null && node.isLinkedToSWTemplate()) {
    
      try {
        
        // The parameter is replaced by the stored copy, so the name, description and dates shown
        // below come from the database. The templateNode field still holds the caller's object.
        node = swTemplateConnector.getNode(node);
        
        swTemplateSet = swTemplateConnector.retrieveSWTemplateSet(node);
        
        if (swTemplateSet != null) {
          jPanelUnitsEditor.setSWTemplateSet(swTemplateSet);
          jPanelTemplateControlStucture.setSWTemplateSet(swTemplateSet);
          if(swTemplateSet.getSetting() != null)
            jPanelSWTemplateVariableParameterEditor.setTemplateVariableParameters(swTemplateSet.getSetting().getVariables());
        }else {
          // A null set clears every sub-editor and disables the editor, but the name, description
          // and date fields are then refilled from the node below.
          cleanSWTemplateSetEditor();
          setEnableSWTemplateSetEditor(false);
        }
        
      } catch (DBConnectorException e2) {
        // The path is taken from the refetched node when getNode succeeded, otherwise from the
        // node passed in.
        String formattedMessage = "Problem to retrieve the SWTemplateSet " + node.getFullPath();
        logger.error(formattedMessage, e2);
        MessageBoxUtility.displayMessageBox(this, formattedMessage + ":" + e2, "Error", JOptionPane.ERROR_MESSAGE, null); 
        // On a database error the editor is cleared and disabled, and no set stays loaded.
        swTemplateSet = null;
        cleanSWTemplateSetEditor();
        setEnableSWTemplateSetEditor(false);
        return;
      }
      
      // Reached after a successful load, and also after a null set; in both cases the info fields
      // show the stored node.
      jTextFieldSWTemplateSetName.setText(node.getName());
      jTextAreaSWTemplateSetDescription.setText(node.getDescription());
      jTextFieldSWTemplateSetCreationDate.setText(sdf.format(node.getCreationDate()));
      jTextFieldSWTemplateSetModificationDate.setText(sdf.format(node.getModificationDate()));
      
    }else {
      // A null or unlinked node drops the set and clears the fields but leaves the enabled state
      // unchanged.
      swTemplateSet = null;
      cleanSWTemplateSetEditor();
    }
  }
  
  /**
   * Plain variant used when there is no exception to report.
   */
  private void showAndLogError(String errMsg) {
    logger.error(errMsg);
    JOptionPane.showMessageDialog(this, errMsg, "Error",JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Appends the exception's string form to the message and shows it through MessageBoxUtility,
   * while the full stack trace goes to the log.
   */
  private void showAndLogError(String errMsg, Exception e) {
    logger.error(errMsg, e);
    MessageBoxUtility.displayMessageBox(this, errMsg + ":" + e, "Error", JOptionPane.ERROR_MESSAGE, null);
  }
  
  /**
   * Stores the loaded set under the node shown in the editor, applying any typed name and
   * description. Steps run in order: guard, rename check, copy editor contents into the set,
   * write, reload, update chooser, notify, confirm. A failure at any step shows an error and
   * stops, leaving later steps undone.
   */
  private void jButtonSaveActionPerformed(ActionEvent evt) {
    
    // Nothing happens unless the chooser's current selection is linked to a template.
    if(sWTemplateChooserPanel.getSelectedNode() != null && sWTemplateChooserPanel.getSelectedNode().isLinkedToSWTemplate()) {
      
      if (swTemplateSet == null) {
        showAndLogError("Problem to save the SWTemplateSet : it is null");
        return;
      }
      
      // A copy of the loaded node, carrying the name and description typed in the editor. It is
      // null if the copy fails, and later calls in this method use it without a check.
      TemplateNode loadedNode = templateNode;
      // The copy is built from this.templateNode, so this line must run after loadedNode is
      // captured. Example: loaded node "A", typed name "B" gives loadedNode named A and
      // templateNode a copy named B.
      templateNode = getSWTemplateDirectoryFromEditor();
      
      // The overwrite check runs only when the name was changed. With the same name the save
      // writes back to the loaded node's own path.
      if(!loadedNode.getName().equals(jTextFieldSWTemplateSetName.getText())) {
        try { 
          // The existence check uses the renamed copy; an existing node at the new path stops the
          // save before anything is written.
          if(swTemplateConnector.nodeExist(templateNode)) {
            showAndLogError("Problem to save the SWTemplateSet. Trying to overwrite existing template at " + templateNode.getFullPath());
            return;
          }
        } catch (DBConnectorException e) {
          showAndLogError("Problem to save the SWTemplateSet. Database connection error when trying to save " + templateNode.getFullPath(), e);
          return;
        }
      } 
    
      // Variables typed in the editor are copied into the set's setting; a set without a setting
      // stores none of them.
      if(swTemplateSet != null && swTemplateSet.getSetting() != null)
        swTemplateSet.getSetting().setVariables(jPanelSWTemplateVariableParameterEditor.getTemplateVariableParameters());
      
      try {
        // A rejected unit list stops the save before the database write, but the variables have
        // already been copied into the in-memory set.
        swTemplateSet.setUnits(jPanelUnitsEditor.getUnits());
      } catch (SWTemplateDataException e4) {
        showAndLogError("Problem to save the SWTemplateSet " + sWTemplateChooserPanel.getSelectedNode().getFullPath(), e4);
        return;
      }
      
      try {
        // Writes under templateNode, which after a rename carries the new name.
        swTemplateConnector.addSWTemplateSet(templateNode, swTemplateSet);
      } catch (DBConnectorException e3) {
        showAndLogError("Problem to save the SWTemplateSet " + sWTemplateChooserPanel.getSelectedNode().getFullPath(), e3);
        return;
      }
        
      // Reloading shows exactly what the database now holds rather than the editor's own values.
      displaySWTemplateSet(templateNode);
      
      // The selected chooser node is replaced in place when it is the node that was loaded. After
      // a Save as the loaded node can be anywhere in the tree, so the chooser is refreshed instead.
      if (sWTemplateChooserPanel.getSelectedNode() == loadedNode)
        sWTemplateChooserPanel.replaceSelectedNode(templateNode);
      else
        sWTemplateChooserPanel.refresh();
      
      fireResfresh();
      
      // Shown only after every step above has succeeded.
      JOptionPane.showMessageDialog(this, "SWTemplateSet has been saved", "Info", JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
  /**
   * Stores the loaded set under a node picked in a dialog. Unlike Save, there is no existence
   * check before writing, and the editor's name and description are not applied to the target
   * node.
   */
  private void jButtonSaveAsActionPerformed(ActionEvent evt) {
    
    JDialogSWTemplateChooser jDialogSWTemplateChooser = new JDialogSWTemplateChooser(null, "Save As", swTemplateConnector);
    
    // The dialog's chosen node is read right after the dialog is built; a null or unlinked choice
    // makes this a no-op.
    if(jDialogSWTemplateChooser.getTemplateNode() != null && jDialogSWTemplateChooser.getTemplateNode().isLinkedToSWTemplate()) {
      
      // The editor is rebound to the new target before anything is written, so a failure below
      // still leaves templateNode pointing at it.
      templateNode = jDialogSWTemplateChooser.getTemplateNode();
      
      if(swTemplateSet != null && swTemplateSet.getSetting() != null)
        swTemplateSet.getSetting().setVariables(jPanelSWTemplateVariableParameterEditor.getTemplateVariableParameters());
      
      try {
        swTemplateSet.setUnits(jPanelUnitsEditor.getUnits());
      } catch (SWTemplateDataException e3) {
        showAndLogError("Problem to save the SWTemplateSet " + sWTemplateChooserPanel.getSelectedNode().getFullPath(), e3);
        return;
      }
        
      try {
        
        swTemplateConnector.addSWTemplateSet(templateNode, swTemplateSet);
        
        
      } catch (DBConnectorException e2) {
        
        showAndLogError("Problem to save the SWTemplateSet " + sWTemplateChooserPanel.getSelectedNode().getFullPath(), e2);
        return;
      }
        
      displaySWTemplateSet(templateNode);
          
      // The new node may be anywhere in the tree, so the whole chooser is refreshed rather than
      // one entry replaced.
      sWTemplateChooserPanel.refresh();
      
      fireResfresh();
      
      JOptionPane.showMessageDialog(this, "SWTemplateSet has been saved", "Info", JOptionPane.INFORMATION_MESSAGE);
     
    }
  }
  
  /**
   * Reloads the selected node from the database. swTemplateSet is replaced by the retrieved set,
   * so changes made through the Edit dialogs or the sub-editors since the last load are dropped
   * from the editor.
   */
  private void jButtonRevertActionPerformed(ActionEvent evt) {
    
    if(sWTemplateChooserPanel.getSelectedNode() != null && sWTemplateChooserPanel.getSelectedNode().isLinkedToSWTemplate()) {
      
      setEnableSWTemplateSetEditor(true);
      
      templateNode = sWTemplateChooserPanel.getSelectedNode();
      
      displaySWTemplateSet(templateNode);
        
    }else {
      swTemplateSet = null;
      cleanSWTemplateSetEditor();
      setEnableSWTemplateSetEditor(false);
    }
  
  }
  
  /**
   * Returns a copy of this.templateNode with the name and description typed in the editor, leaving
   * the field itself untouched. It returns null when the chooser has no linked selection, or after
   * showing an error when the copy constructor fails.
   */
  private TemplateNode getSWTemplateDirectoryFromEditor() {
    
    TemplateNode templateNode = null; 
    
    if(sWTemplateChooserPanel.getSelectedNode() != null && sWTemplateChooserPanel.getSelectedNode().isLinkedToSWTemplate()) {
      
      try {
      
        // The local variable shadows the field, so the source of the copy must be written as
        // this.templateNode.
        templateNode = new TemplateNode(this.templateNode);
        templateNode.setName(jTextFieldSWTemplateSetName.getText());
        templateNode.setDescription(jTextAreaSWTemplateSetDescription.getText());
        
      } catch (TemplateNodeException e) {
        
        showAndLogError("Problem to get the SWTemplateDirectory from the Editor the SWTemplateSet ", e);
        return null;
      }
        
    }

    return templateNode;
  }
  
  /**
   * Clears the displayed fields but keeps swTemplateSet, templateNode and the enabled state as
   * they were.
   */
  private void sWTemplateChooserPanelDisplayPerformed(EventObject event) {
  
    cleanSWTemplateSetEditor();
    fireResfresh();
  }
  
  /**
   * Only a TemplateResource selected in the units editor is attached to the control structure. No
   * selection or a TemplateUnit shows an error; any other object type skips attaching and just
   * repaints.
   */
  private void jButtonAttachActionPerformed(ActionEvent evt) {
    
    Object selectedObject = jPanelUnitsEditor.getSelectedObject();
    
    if(selectedObject == null) {
      JOptionPane.showMessageDialog(this, "Any TemplateResource to attach selected", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    if (selectedObject instanceof TemplateResource) {
      
      jPanelTemplateControlStucture.attachTemplateResource((TemplateResource)selectedObject);
      
    }else if (selectedObject instanceof TemplateUnit) {
      JOptionPane.showMessageDialog(this, "Can not attach a Unit", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    // Repaints the units editor so the attached resource's new state shows.
    jPanelUnitsEditor.updateUI();
  
  }
 
  /**
   * The units editor is refreshed in place; the set object itself is not reloaded.
   */
  private void jPanelTemplateControlStuctureControlStructureModified(EventObject evt) {
    
    jPanelUnitsEditor.refresh();
  
  }
  
  /**
   * The control-structure editor is given the same set again so it rebuilds from the changed
   * units.
   */
  private void jPanelUnitsEditorUnitsModified(EventObject evt) {
    
    jPanelTemplateControlStucture.setSWTemplateSet(swTemplateSet);
  
  }
  
  /**
   * A null result from the dialog leaves the set's connections unchanged. Otherwise the new
   * connections are stored in the loaded set in memory; they reach the database only on the next
   * Save or Save as.
   */
  private void jButtonConnectionsActionPerformed(ActionEvent evt) {
    
    JDialogConnection jDialogConnection = new JDialogConnection(null, swTemplateSet);
    
    if(jDialogConnection.getConnections() != null) {
      
      try {
        swTemplateSet.setConnections(jDialogConnection.getConnections());
      } catch (SWTemplateDataException e1) {
        MessageBoxUtility.displayMessageBox(this, "Can not add the connections : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null); 
        return;
      }
    
    }
  
  
  }
  
  /**
   * The dialog receives the loaded set itself; this handler reads no result back from it.
   */
  private void jButtonNetworksActionPerformed(ActionEvent evt) {
    
    //open the networks editor
    
    new JDialogNetworksEditor(null, swTemplateSet);
    
  }
  
  /**
   * A set without a setting opens an empty settings dialog, and one with a setting opens it for
   * editing. A non-null result replaces the set's setting in memory, which Save then fills with
   * the editor's variables.
   */
  private void jButtonSettingsActionPerformed(ActionEvent evt) {
    
    JDialogSettings jDialogSettings = null;
    
    if(swTemplateSet.getSetting() == null) {
      jDialogSettings = new JDialogSettings(null);
    }else {
      jDialogSettings = new JDialogSettings(null, swTemplateSet.getSetting());
    }
    
    if(jDialogSettings.getSetting() != null) {
      try {
        swTemplateSet.setSetting(jDialogSettings.getSetting());
      } catch (SWTemplateDataException e1) {
        MessageBoxUtility.displayMessageBox(this, "Can not set the settings : " + e1, "Error", JOptionPane.ERROR_MESSAGE, null);
        return;
      }
    }
  
  }
  
  /**
   * A non-null result replaces the set's config properties in memory; a null result leaves them as
   * they were.
   */
  private void jButtonConfigPropertiesActionPerformed(ActionEvent evt) {
      
    JDialogTemplateConfigProperties jDialogTemplateConfigProperties  = new JDialogTemplateConfigProperties(null, swTemplateSet.getConfigProperties());
    
    if (jDialogTemplateConfigProperties.getConfigProperties() != null) {
      swTemplateSet.setConfigProperties(jDialogTemplateConfigProperties.getConfigProperties());
    }
  
  }
  
  /**
   * Registered listeners are called by fireResfresh.
   */
  public void addRefreshListener (RefreshListener listener) {
    refreshListenerList.add(RefreshListener.class, listener);
  }
  
  /**
   * Removes a listener added through addRefreshListener.
   */
  public void removeJPanelRefreshListener (RefreshListener listener) {
    refreshListenerList.remove(RefreshListener.class, listener);
  }
  
  /**
   * Called after Save, Save as and each chooser display. Every listener receives the same event
   * object, whose source is this panel.
   */
  protected void fireResfresh () {
  
    //Guaranteed to return a non-null array
    RefreshListener[] listeners = refreshListenerList.getListeners(
            RefreshListener.class);
    EventObject event = new EventObject(this);
    
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-1; i>=0; i--) {
        listeners[i].refreshPerformed(event);
    }
  }
    
}
