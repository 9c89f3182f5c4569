/*
 * Draws a configuration group as a diagram you can zoom and pan, in a Swing window. Each XDAQ
 * executive is a colored box holding its applications, and configured connections are arrows
 * between application boxes. displayConfiguration stores the group, gives each connection network
 * a color, rebuilds the network table and asks the inner panel to repaint. The panel's paint lays
 * executives out by role: EFED, FRL and FMM crates, other units, virtual resources, then numbered
 * slices. While painting it records every drawn box in shared hash tables, which supply the arrow
 * end points and the right-click hit test that opens edit dialogs and swaps the edited resource
 * back into the group. The scale and translation fields are shared by painting, the buttons, the
 * mouse drag and wheel handlers and the hit test.
 */
package rcms.utilities.daqconfigurator.gui.design;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.config.ConfigConnection;
import rcms.resourceservice.db.resource.config.ConfigException;
import rcms.resourceservice.db.resource.config.ConfigSoapConnection;
import rcms.resourceservice.db.resource.service.VirtualResource;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;
import rcms.resourceservice.db.tools.guicomponents.JDialogXdaqApplication;
import rcms.resourceservice.db.tools.guicomponents.JDialogXdaqExecutive;
import rcms.resourceservice.db.xdaq.config.XdaqConfigConnection;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGenerator;
import rcms.resourceservice.db.xdaq.config.XdaqConfigurationGeneratorException;

/**
 * Acts as the listener of the network table's model, so every checkbox change there repaints the
 * diagram; the layout constants, color palettes and state shared with the inner classes are
 * declared at the end of the class.
 */
public class ConfigurationDesignFrame extends JFrame implements TableModelListener {
	//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	//		Static fields

	/** The <code>serialVersionUID</code> static field. */
	private static final long serialVersionUID = -2041185720379774991L;

	//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	//		Instance Fields

	private ConfigurationDesignPanel configurationDesignPanel;
	private JCheckBox jCheckBoxPaintConnections;
	private JButton jButtonZoomIn;
	private JButton jButtonZoomOut;
	private JScrollPane jScrollPane;
	/**
	 * Configuration currently displayed, read by the inner panel and the mouse handlers; while it
	 * is null the panel paints only its background.
	 */
	private Group group = null;
	//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	//		Static Methods

	public static void main(String[] args) {
		// Opens an empty window; nothing is drawn until displayConfiguration supplies a group.
		ConfigurationDesignFrame configurationDesignFrame = new ConfigurationDesignFrame();
		configurationDesignFrame.setVisible(true);
	}

	//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	//		Constructor

	public ConfigurationDesignFrame() { // Constructor

		// Builds all widgets; the panel exists after this but has no group to draw yet.
		initGUI();
	}

	//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	//		Instance Methods

	private void initGUI() {
		try {
			this.setTitle("Configuration Design");
			GridBagLayout thisLayout = new GridBagLayout();
			// Row 4, holding the network table, is the only row with a layout weight, and columns
			// 4 to 6, which hold the move controls, get none, so extra width goes to the other
			// columns; the widths and heights here are minimums in pixels.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
			thisLayout.rowHeights = new int[] { 529, 15, 14, 12, 20 };
			thisLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1, 0.0, 0.0, 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { 7, 20, 20, 20, 52, 19, 7, 20 };
			getContentPane().setLayout(thisLayout);
			// Closing disposes only this frame instead of exiting the program.
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			{
				jScrollPane = new JScrollPane();
				getContentPane().add(
						jScrollPane,
						new GridBagConstraints(0, 0, 8, 1, 2.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
				configurationDesignPanel = new ConfigurationDesignPanel();
				// Both handlers get every press on the panel: TranslateHandler pans on a drag with
				// any button, while MouseInteraction reacts only to right presses, so a
				// right-button drag also pans.
				TranslateHandler translator = new TranslateHandler();
				configurationDesignPanel.addMouseListener(translator);
				configurationDesignPanel.addMouseMotionListener(translator);
				// The wheel zooms by the same step as the buttons, read again from the scaling
				// field at each event.
				configurationDesignPanel.addMouseWheelListener(new ScaleHandler());
				MouseInteraction mouseInteraction = new MouseInteraction(configurationDesignPanel);
				configurationDesignPanel.addMouseListener(mouseInteraction);
				configurationDesignPanel.addMouseMotionListener(mouseInteraction);
				// The panel's huge preferred size gives the scroll pane its scroll range; panning
				// with the mouse or the buttons is separate and works through translateX and
				// translateY.
				jScrollPane.setViewportView(configurationDesignPanel);
			}
			{
				jCheckBoxPaintConnections = new JCheckBox();
				// Starts unchecked to match paintConnection, so no arrows are drawn until the user
				// asks for them.
				jCheckBoxPaintConnections.setSelected(false);
				getContentPane().add(jCheckBoxPaintConnections,
						new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jCheckBoxPaintConnections.setText("Paint the connections");
				jCheckBoxPaintConnections.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jCheckBoxPaintConnectionsActionPerformed(evt);
					}
				});
			}
			{
				// The controls form a cross on rows 1 to 3: checkbox, zoom in, scaling step and
				// zoom out from column 0 to 3 on row 2, then the moving step field at column 5
				// with Up above it, Down below it and the left and right arrows beside it.
				jButtonZoomOut = new JButton();
				getContentPane().add(jButtonZoomOut,
						new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButtonZoomOut.setText("ZoomOut -");
				jButtonZoomOut.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonZoomOutActionPerformed(evt);
					}
				});
			}
			{
				jButtonZoomIn = new JButton();
				getContentPane().add(jButtonZoomIn,
						new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButtonZoomIn.setText("Zoom In +");
				jButtonZoomIn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonZoomInActionPerformed(evt);
					}
				});
			}
			{
				jButtonMoveToLeft = new JButton();
				getContentPane().add(
						jButtonMoveToLeft,
						new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButtonMoveToLeft.setText("<");
				jButtonMoveToLeft.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonMoveToLeftActionPerformed(evt);
					}
				});
			}
			{
				jButtonMoveToRight = new JButton();
				getContentPane().add(jButtonMoveToRight,
						new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButtonMoveToRight.setText(">");
				jButtonMoveToRight.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonMoveToRightActionPerformed(evt);
					}
				});
			}
			{
				jButtonToDown = new JButton();
				getContentPane().add(
						jButtonToDown,
						new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jButtonToDown.setText("Down");
				jButtonToDown.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonToDownActionPerformed(evt);
					}
				});
			}
			{
				jButtonMoveToUp = new JButton();
				getContentPane().add(jButtonMoveToUp,
						new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButtonMoveToUp.setText("Up");
				jButtonMoveToUp.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						jButtonMoveToUpActionPerformed(evt);
					}
				});
			}
			{
				jTextFieldMovingStep = new JTextField();
				getContentPane().add(jTextFieldMovingStep,
						new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// Default move step, in diagram units before scaling; at the initial scale of 0.1
				// one press shifts the picture by 5 pixels.
				jTextFieldMovingStep.setText("50");
			}
			{
				jTextFieldScalingStep = new JTextField();
				getContentPane().add(jTextFieldScalingStep,
						new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// Zoom in divides the scale by this step and zoom out multiplies by it, so with
				// 0.8 zoom in turns 0.1 into 0.125 and zoom out turns it into 0.08.
				jTextFieldScalingStep.setText("0.8");
			}
			{
				jScrollPane1 = new JScrollPane();
				getContentPane().add(
						jScrollPane1,
						new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
				{
					// Built from the colors known so far, which is empty at start-up;
					// displayConfiguration replaces this model once a group is shown.
					jTableNetwork = new JTable(getNetworkTableModel());
					// Narrow checkbox and color columns leave most of the width to the network
					// name.
					jTableNetwork.getColumnModel().getColumn(0).setPreferredWidth(1);
					jTableNetwork.getColumnModel().getColumn(1).setPreferredWidth(1);
					jTableNetwork.getColumnModel().getColumn(2).setPreferredWidth(150);
					// Color cells are drawn as swatches by ColorRenderer; this works because
					// getColumnClass reports the class of the value in row 0.
					jTableNetwork.setDefaultRenderer(Color.class, new ColorRenderer(true));
					jScrollPane1.setViewportView(jTableNetwork);
				}
			}
			this.pack();
			// A fixed size set after pack, so the packed size is replaced.
			this.setSize(611, 763);
		} catch (Exception e) {
			// Any failure while building widgets is only printed, leaving a partly built frame.
			e.printStackTrace();
		}
	}

	/**
	 * Checking the box checks every network row and enables the table; unchecking clears every row
	 * and disables it. Each row change fires tableChanged and a repaint, and the last call turns
	 * arrow drawing on or off in the panel.
	 */
	private void jCheckBoxPaintConnectionsActionPerformed(ActionEvent evt) {
		if (jCheckBoxPaintConnections.isSelected()) {
			selectAllNetwork();
			jTableNetwork.setEnabled(true);
		} else {
			unselectAllNetwork();
			jTableNetwork.setEnabled(false);
		}
		configurationDesignPanel.setSetPaintConnection(jCheckBoxPaintConnections.isSelected());
	}

	/**
	 * Assigns colors to networks not seen before, rebuilds the network table from every known
	 * network and clears the cached arrows so the next paint builds them for this group. A null
	 * group skips the color step, but the table still lists colors kept from earlier groups,
	 * because the color map is only ever added to.
	 */
	public void displayConfiguration(Group group) {
		this.group = group;
		if (group != null) {
			// Counts networks colored in this call only; the palette index restarts at 0 each
			// time, so a network new to this call takes the palette entry at that count.
			int i = 0;
			for (ConfigConnection connection : group.getConfigConnections()) {
				if (connection instanceof ConfigSoapConnection) {
					// SOAP connections share one entry, colored black.
					if (hashtableConnectionsColors.get("SOAP") == null) {
						hashtableConnectionsColors.put("SOAP", Color.black);
					}
				} else if (connection instanceof XdaqConfigConnection) {
					XdaqConfigConnection xdaqConfigConection = (XdaqConfigConnection) connection;
					// Networks are keyed by the logical network name of the destination end point,
					// so all connections on one network get the same color.
					if (hashtableConnectionsColors.get(xdaqConfigConection.getDestinationEndPoint()
							.getLogicalNetworkName()) == null) {
						Color color = null;
						// While the palette has an entry at this index it is used; past its end
						// the network gets a random color, which differs between runs.
						if (connectionsColors.length > i) {
							color = connectionsColors[i];
						} else {
							Random rand = new Random();
							color = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
						}
						hashtableConnectionsColors.put(xdaqConfigConection.getDestinationEndPoint()
								.getLogicalNetworkName(), color);
						i++;
					}
				}
			}
		}
		// A fresh model starts every row unchecked, and only after this listener is attached do
		// checkbox edits trigger repaints; row order follows the hash table's key order, which is
		// not sorted.
		jTableNetwork.setModel(getNetworkTableModel());
		jTableNetwork.getModel().addTableModelListener(this);
		// Forces the next paint with connections on to rebuild the arrows from the new group's
		// application positions.
		connectionShapes = null;
		configurationDesignPanel.display();
	}

	/**
	 * One row per known network name, each starting unchecked, with its color.
	 */
	private NetworkTableModel getNetworkTableModel() {
		NetworkTableModel _model = new NetworkTableModel();
		for (String name : hashtableConnectionsColors.keySet()) {
			_model.addRow(name, hashtableConnectionsColors.get(name));
		}
		return _model;
	}

	private void jButtonZoomOutActionPerformed(ActionEvent evt) {
		// The text is parsed on every press; text that is not a number throws
		// NumberFormatException in the event handler and the scale stays as it was.
		configurationDesignPanel.zoomOut(Double.valueOf(jTextFieldScalingStep.getText()));
	}

	private void jButtonZoomInActionPerformed(ActionEvent evt) {
		configurationDesignPanel.zoomIn(Double.valueOf(jTextFieldScalingStep.getText()));
	}

	private void jButtonMoveToLeftActionPerformed(ActionEvent evt) {
		// Uses the moving step, so all four move buttons shift by the same amount.
		configurationDesignPanel.moveToLeft(Double.valueOf(jTextFieldMovingStep.getText()));
	}

	private void jButtonToDownActionPerformed(ActionEvent evt) {
		configurationDesignPanel.moveToDown(Double.valueOf(jTextFieldMovingStep.getText()));
	}

	private void jButtonMoveToRightActionPerformed(ActionEvent evt) {
		configurationDesignPanel.moveToRight(Double.valueOf(jTextFieldMovingStep.getText()));
	}

	private void jButtonMoveToUpActionPerformed(ActionEvent evt) {
		configurationDesignPanel.moveToUp(Double.valueOf(jTextFieldMovingStep.getText()));
	}

	/**
	 * Called for every cell update of the network table model, including each row touched by
	 * selectAllNetwork and unselectAllNetwork.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		configurationDesignPanel.display();
	}

	public void selectAllNetwork() {
		for (int i = 0; i < jTableNetwork.getModel().getRowCount(); i++) {
			// Writes through the model, so each row fires its own cell update and repaint request.
			jTableNetwork.getModel().setValueAt(new Boolean(true), i, 0);
		}
	}

	public void unselectAllNetwork() {
		for (int i = 0; i < jTableNetwork.getModel().getRowCount(); i++) {
			jTableNetwork.getModel().setValueAt(new Boolean(false), i, 0);
		}
	}

	/**
	 * Draws the group under the outer frame's scale and translation, and while painting fills the
	 * outer hash tables that map drawn boxes to resources and applications to their positions; the
	 * arrows and the right-click editing read those tables later.
	 */
	private class ConfigurationDesignPanel extends JPanel {

		/** The <code>serialVersionUID</code> static field. */
		private static final long serialVersionUID = -2036066810240747560L;

		/**
		 * Sets the huge fixed size before the first repaint request.
		 */
		public ConfigurationDesignPanel() { // Constructor
			initGUI();
			display();
		}

		@Override
		public void paint(Graphics g) {
			// Paints the normal panel background first so the previous frame does not show
			// through.
			clear(g);
			Graphics2D g2d = (Graphics2D) g;

			// Appends scale and then translation to the graphics transform, so a diagram point (x,
			// y) lands at ((x + translateX) * scale, (y + translateY) * scale); at scale 0.1 with
			// no translation the slice column at x 350 appears 35 pixels from the left.
			AffineTransform transform = g2d.getTransform();
			transform.scale(scale, scale);
			transform.translate(translateX, translateY);
			g2d.setTransform(transform);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			paintConfiguration(g2d);
		}

		//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		//
		//		Instance Methods
		public void paintConfiguration(Graphics2D g2d) {
			// Lays executives out in fixed bands: EFED crates in a row at the top, FRL crates in
			// the row below, FMM crates stacked down the left column followed by the other
			// non-slice units and the virtual resources, and numbered slices stacked below the FRL
			// row. Each paintUnit call records the drawn boxes, so the arrow section at the end
			// depends on this pass running first.
			if (group == null) {
				return;
			}
			double positionSetX, positionSetY;
			// Collected from the whole group tree on every paint, so edits made through the
			// dialogs show on the next repaint.
			List<XdaqExecutiveResource> executives = getXdaqExecutiveResources(group);
			// set coordinates of EFED units to be shown 
			List<XdaqExecutiveResource> efedExecutives = new ArrayList<XdaqExecutiveResource>();
			for (XdaqExecutiveResource executive : executives) {
				if (executive.getRole().equals("EFEDCrate")) {
					efedExecutives.add(executive);
				}
			}
			// Sorted by host name so the row order stays the same from one paint to the next.
			Collections.sort(efedExecutives, new ComparatorXdaqExecutiveResource());
			positionSetX = SLICE_POSITION_X;
			positionSetY = 0;
			for (XdaqExecutiveResource executive : efedExecutives) {
				// positionSetY keeps the EFED row height only when at least one EFED crate exists;
				// the FRL row uses that to choose its height.
				positionSetY = UNIT_POSITION_Y;
				positionSetX = paintUnit(g2d, positionSetX, positionSetY, executive) + UNIT_INTERVAL_X;
			}
			positionSetX = SLICE_POSITION_X;
			// set coordinates of FRL units to be shown (one row below the EFED units)
			List<XdaqExecutiveResource> frlExecutives = new ArrayList<XdaqExecutiveResource>();
			for (XdaqExecutiveResource executive : executives) {
				if (executive.getRole().equals("FRLCrate")) {
					frlExecutives.add(executive);
				}
			}
			Collections.sort(frlExecutives, new ComparatorXdaqExecutiveResource());
			double frlPositionSetY = 0;
			for (XdaqExecutiveResource executive : frlExecutives) {
				// With EFED crates present the FRL row goes one unit height plus gap lower, 20 +
				// 140 + 50 = 210; without them it sits at 20 + 50 = 70.
				if (positionSetY != 0) {
					frlPositionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
				} else {
					frlPositionSetY = UNIT_POSITION_Y + UNIT_INTERVAL_Y;
				}
				positionSetX = paintUnit(g2d, positionSetX, frlPositionSetY, executive) + UNIT_INTERVAL_X;
			}
			// set coordinates of FMM units to be shown 
			List<XdaqExecutiveResource> fmmExecutives = new ArrayList<XdaqExecutiveResource>();
			for (XdaqExecutiveResource executive : executives) {
				if (executive.getRole().equals("FMMCrate")) {
					fmmExecutives.add(executive);
				}
			}
			Collections.sort(fmmExecutives, new ComparatorXdaqExecutiveResource());
			// FMM crates start at the left margin (x 20, y 20) and stack downward 190 apart, clear
			// of the rows that begin at x 350.
			positionSetX = UNIT_POSITION_X;
			positionSetY = UNIT_POSITION_Y;
			for (XdaqExecutiveResource executive : fmmExecutives) {
				paintUnit(g2d, positionSetX, positionSetY, executive);
				positionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
			}
			// set coordinates of other units to be shown 
			positionSetX = UNIT_POSITION_X;
			// One extra gap of 50 separates the FMM stack from the remaining units in the same
			// column.
			positionSetY = positionSetY + UNIT_INTERVAL_Y;
			// Skips the three crate roles and every role containing _SLICE_; each remaining
			// executive is stacked in the left column.
			for (XdaqExecutiveResource executive : executives) {
				if (executive.getRole().equals("EFEDCrate") || executive.getRole().equals("FRLCrate")
						|| executive.getRole().equals("FMMCrate") || executive.getRole().contains("_SLICE_")) {
					continue;
				} else {
					paintUnit(g2d, positionSetX, positionSetY, executive);
					positionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
				}
			}
			// set coordinates of virtual resources to be shown 
			positionSetX = UNIT_POSITION_X;
			positionSetY = positionSetY + UNIT_INTERVAL_Y;
			// Virtual resources follow in the same column, each drawn as a gray box with one named
			// slot.
			for (VirtualResource virtualResource : group.getVirtualResources()) {
				paintVirtualResources(g2d, positionSetX, positionSetY, virtualResource);
				positionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
			}
			// set coordinates of slices to be shown (they start below the FRL units)

			// initialise MAX_slices positions for each row
			double[] evmPositionSetX_LeftToRight = new double[MAX_SLICES];
			// Per-slice right edges of each row; all start at x 350 and each paintUnit call
			// advances one by the unit's width plus a gap of 10.
			double[] otherPositionSetX_LeftToRight = new double[MAX_SLICES];
			double[] ruPositionSetX_LeftToRight = new double[MAX_SLICES];
			double[] buPositionSetX_LeftToRight = new double[MAX_SLICES];
			double[] fuPositionSetX_LeftToRight = new double[MAX_SLICES];
			for (int slice = 0; slice < MAX_SLICES; slice++) {
				evmPositionSetX_LeftToRight[slice] = SLICE_POSITION_X;
				otherPositionSetX_LeftToRight[slice] = SLICE_POSITION_X;
				ruPositionSetX_LeftToRight[slice] = SLICE_POSITION_X;
				buPositionSetX_LeftToRight[slice] = SLICE_POSITION_X;
				fuPositionSetX_LeftToRight[slice] = SLICE_POSITION_X;
			}
			double[] smPositionSetX_LeftToRight = new double[MAX_SLICES];
			// Top of the first slice frame: one unit height and gap below the FRL row, or 190 when
			// no FRL crate was drawn and frlPositionSetY stayed 0.
			double tempPositionSetY = frlPositionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
			for (int slice = 0; slice < MAX_SLICES; slice++) {
				// Stays false when a slice number has no executives, in which case nothing is
				// drawn for it and the next slice reuses the same top; only slice numbers below
				// MAX_SLICES are searched.
				boolean thereAreUnits = false;
				// Row 1 of a slice sits 15 below its frame top, and row 2 one unit height and gap
				// further down.
				positionSetY = tempPositionSetY + SLICE_UNIT_INTERVAL_Y;
				// RCMS put EVM units does not follow the following order, but we show the evm unit first 
				for (XdaqExecutiveResource executive : executives) {
					if (executive.getRole().equals("EVM_SLICE_" + slice)) {
						thereAreUnits = true;
						evmPositionSetX_LeftToRight[slice] = paintUnit(g2d, evmPositionSetX_LeftToRight[slice],
								positionSetY, executive);
						evmPositionSetX_LeftToRight[slice] = UNIT_INTERVAL_X + evmPositionSetX_LeftToRight[slice];

					}
				}
				// then paint other units but which are not RU FU BU and SM as we order this ones.
				positionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
				// Row 2 takes every other role ending in _SLICE_ plus this number, except the RU,
				// BU, FU, SM and DummyRU roles, which get their own columns.
				for (XdaqExecutiveResource executive : executives) {
					if (executive.getRole().equals("EVM_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().equals("RU_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().equals("BU_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().equals("FU_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().equals("SM_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().endsWith("DummyRU_SLICE_" + slice)) {
						continue;
					} else if (executive.getRole().endsWith("_SLICE_" + slice)) {
						thereAreUnits = true;
						otherPositionSetX_LeftToRight[slice] = paintUnit(g2d, otherPositionSetX_LeftToRight[slice],
								positionSetY, executive);
						otherPositionSetX_LeftToRight[slice] = UNIT_INTERVAL_X + otherPositionSetX_LeftToRight[slice];

					}
				}
				// we paint the DummyRU and DummyFU units with the others RU and FU units
				double maxDownWidth;
				// The RU, BU and FU columns start one unit width plus gap to the right of the
				// wider of rows 1 and 2; with nothing in either row that is 350 + 250 + 10 = 610.
				if (evmPositionSetX_LeftToRight[slice] > otherPositionSetX_LeftToRight[slice]) {
					maxDownWidth = evmPositionSetX_LeftToRight[slice];
				} else {
					maxDownWidth = otherPositionSetX_LeftToRight[slice];
				}
				// find all RUs of the corresponding slice      
				List<XdaqExecutiveResource> rus = new ArrayList<XdaqExecutiveResource>();
				// DummyRU units join the RUs in row 1 and are sorted together with them by host
				// name.
				for (XdaqExecutiveResource executive : executives) {
					// we take into account the DummyRUs as well
					if (executive.getRole().equals("RU_SLICE_" + slice)
							|| executive.getRole().equals("DummyRU_SLICE_" + slice)) {
						thereAreUnits = true;
						rus.add(executive);
					}
				}
				Collections.sort(rus, new ComparatorXdaqExecutiveResource());
				// paint RU units
				positionSetY = tempPositionSetY + SLICE_UNIT_INTERVAL_Y;
				ruPositionSetX_LeftToRight[slice] = maxDownWidth + UNIT_WIDTH + UNIT_INTERVAL_X;
				for (XdaqExecutiveResource executive : rus) {
					ruPositionSetX_LeftToRight[slice] = paintUnit(g2d, ruPositionSetX_LeftToRight[slice], positionSetY,
							executive);
					ruPositionSetX_LeftToRight[slice] = UNIT_INTERVAL_X + ruPositionSetX_LeftToRight[slice];
				}

				// find all BUs of the corresponding slice
				List<XdaqExecutiveResource> bus = new ArrayList<XdaqExecutiveResource>();
				positionSetY = tempPositionSetY + SLICE_UNIT_INTERVAL_Y;
				for (XdaqExecutiveResource executive : executives) {
					if (executive.getRole().equals("BU_SLICE_" + slice)) {
						thereAreUnits = true;
						bus.add(executive);
					}
				}
				Collections.sort(bus, new ComparatorXdaqExecutiveResource());

				// paint BU units
				positionSetY = positionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
				// BUs share the RUs' starting x but sit in row 2.
				buPositionSetX_LeftToRight[slice] = maxDownWidth + UNIT_WIDTH + UNIT_INTERVAL_X;
				for (XdaqExecutiveResource executive : bus) {
					thereAreUnits = true;
					buPositionSetX_LeftToRight[slice] = paintUnit(g2d, buPositionSetX_LeftToRight[slice], positionSetY,
							executive);
					buPositionSetX_LeftToRight[slice] = UNIT_INTERVAL_X + buPositionSetX_LeftToRight[slice];
				}

				// find all FUs of the corresponding slice; they are stacked below the BU on the same host
				fuPositionSetX_LeftToRight[slice] = maxDownWidth + UNIT_WIDTH + UNIT_INTERVAL_X;
				// FUs get no row of their own; each is placed under a BU running on the same host,
				// and an FU whose host has no BU in this slice is not drawn.
				List<XdaqExecutiveResource> fus = new ArrayList<XdaqExecutiveResource>();
				for (XdaqExecutiveResource executive : executives) {
					if (executive.getRole().equals("FU_SLICE_" + slice)) {
						thereAreUnits = true;
						fus.add(executive);
					}
				}
				// Maps a BU host name to the FUs on that host; two BUs on one host add the same
				// FUs to that one list twice.
				Hashtable<String, List<XdaqExecutiveResource>> fusToPostion = new Hashtable<String, List<XdaqExecutiveResource>>();

				for (XdaqExecutiveResource busExecutive : bus) {
					for (XdaqExecutiveResource fusExecutive : fus) {
						if (fusExecutive.getHostName().equals(busExecutive.getHostName())) {
							List<XdaqExecutiveResource> tmp = fusToPostion.get(busExecutive.getHostName());
							if (fusToPostion.get(busExecutive.getHostName()) == null) {
								tmp = new ArrayList<XdaqExecutiveResource>();
								fusToPostion.put(busExecutive.getHostName(), tmp);
							}
							tmp.add(fusExecutive);
						}
					}
				}
				// Lowest stack position so far; it starts at row 2, so a slice without FUs still
				// gets a two-row frame.
				double tempPositionSetY_fu = positionSetY;
				double fuRightX = 0;
				for (XdaqExecutiveResource busExecutive : bus) {
					// Each BU's FU stack starts just below the BU row. After the loop,
					// tempPositionSetY_fu holds the bottom of the lowest BU's stack, and the slice
					// frame height depends on it.
					double stackPositionSetY = positionSetY;
					// Each FU goes one unit height plus gap below the previous one: under a BU row
					// at y 605, two FUs land at 795 and 985.
					List<XdaqExecutiveResource> tmp = fusToPostion.get(busExecutive.getHostName());
					if (tmp != null) {
						for (XdaqExecutiveResource fusExecutive : tmp) {
							stackPositionSetY = stackPositionSetY + UNIT_HEIGHT + UNIT_INTERVAL_Y;
							fuRightX = paintUnit(g2d, fuPositionSetX_LeftToRight[slice], stackPositionSetY,
									fusExecutive);
						}
						// The next host's stack starts 10 to the right of the last FU drawn here,
						// so stack positions follow FU widths rather than the BU boxes above them.
						fuPositionSetX_LeftToRight[slice] = fuRightX + UNIT_INTERVAL_X;
					}
					tempPositionSetY_fu = Math.max(tempPositionSetY_fu, stackPositionSetY);
				}
				// we put in the same column if RUs or BUs exists
				if (ruPositionSetX_LeftToRight[slice] > buPositionSetX_LeftToRight[slice]) {
					// SM units continue row 1, starting to the right of whichever of the RU and BU
					// rows reaches further.
					smPositionSetX_LeftToRight[slice] = ruPositionSetX_LeftToRight[slice];
				} else {
					smPositionSetX_LeftToRight[slice] = buPositionSetX_LeftToRight[slice];
				}
				positionSetY = tempPositionSetY + SLICE_UNIT_INTERVAL_Y;
				for (XdaqExecutiveResource executive : executives) {
					if (executive.getRole().equals("SM_SLICE_" + slice)) {
						thereAreUnits = true;
						smPositionSetX_LeftToRight[slice] = paintUnit(g2d, smPositionSetX_LeftToRight[slice],
								positionSetY, executive);
						smPositionSetX_LeftToRight[slice] = UNIT_INTERVAL_X + smPositionSetX_LeftToRight[slice];
					}
				}
				if (thereAreUnits) {
					g2d.setPaint(Color.black);
					// The label's baseline is the frame's top line.
					g2d.drawString("Slice " + slice, (int) SLICE_POSITION_X, (int) tempPositionSetY);
					// The stored right edge already includes a trailing gap of 10, and the frame
					// runs from x 335 to 15 past it.
					double widthLength = smPositionSetX_LeftToRight[slice] - SLICE_POSITION_X + SLICE_UNIT_INTERVAL_X
							+ SLICE_UNIT_INTERVAL_X;
					// Example: with a frame top of 400, row 1 at 415 and the lowest stack at 985,
					// the height is 985 - 415 + 140 + 30 = 740, so the frame ends at 1140, 15
					// below the last box.
					double heightLength = tempPositionSetY_fu - (tempPositionSetY + SLICE_UNIT_INTERVAL_Y) + UNIT_HEIGHT
							+ SLICE_UNIT_INTERVAL_Y + SLICE_UNIT_INTERVAL_Y;
					g2d.setPaint(Color.black);
					// means that we need to display the SLICE rectangle using a dotted line.
					g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] {
							2f, 2f }, 0f));
					g2d.draw(new Rectangle2D.Double(SLICE_POSITION_X - SLICE_UNIT_INTERVAL_X, tempPositionSetY,
							widthLength, heightLength));
					g2d.setStroke(new BasicStroke(1f)); //reset the stroke
					// Next slice top: 985 + 140 + 50 = 1175 in that example.
					tempPositionSetY = tempPositionSetY_fu + UNIT_HEIGHT + SLICE_INTERVAL_Y;
				}
			}
			// Everything after this concerns only arrows; with drawing off, the cached shapes are
			// left as they are.
			if (!paintConnection) {
				return;
			}
			// Palette index for networks first seen while building arrows; as in
			// displayConfiguration it restarts at 0 here.
			int i = 0;
			Color color = null;
			int isSoapConnection = 0;
			String networkName = "";
			// The connection shapes are built once per displayed configuration, on the first paint
			// with connections enabled, and after that are reused. Later changes in layout, zoom or
			// edited resources do not rebuild them.
			if (connectionShapes == null) {
				connectionShapes = new ArrayList<ConnectionShapeInfo>();
				hashtableSOAPConnectionShapesColor = new Hashtable<Shape, Color>();
				hashtableI2OConnectionShapesColor = new Hashtable<Shape, Color>();
				nodeConnections = new ArrayList<Shape>();
				for (ConfigConnection connection : group.getConfigConnections()) {
					// These are the top-left corners stored by paintApplications and
					// paintVirtualResources while painting; a connection whose source or
					// destination has no stored position gets no arrow.
					Point p1 = hashtableApplications.get(connection.getSourceResource());
					Point p2 = hashtableApplications.get(connection.getDestinationResource());
					color = null;
					isSoapConnection = 0;
					// The name stays SOAP unless the connection is an XDAQ one, which takes its
					// destination's logical network name.
					networkName = "SOAP";
					if (connection instanceof ConfigSoapConnection) {
						if (hashtableConnectionsColors.get("SOAP") == null) {
							hashtableConnectionsColors.put("SOAP", Color.black);
						}
						color = hashtableConnectionsColors.get("SOAP");
						isSoapConnection = 1;
					} else if (connection instanceof XdaqConfigConnection) {
						XdaqConfigConnection xdaqConnection = (XdaqConfigConnection) connection;
						networkName = xdaqConnection.getDestinationEndPoint().getLogicalNetworkName();
						if (hashtableConnectionsColors.get(xdaqConnection.getDestinationEndPoint()
								.getLogicalNetworkName()) == null) {
							Color tmpColor = null;
							if (connectionsColors.length > i) {
								tmpColor = connectionsColors[i];
							} else {
								Random rand = new Random();
								tmpColor = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
							}
							hashtableConnectionsColors.put(xdaqConnection.getDestinationEndPoint()
									.getLogicalNetworkName(), tmpColor);
							i++;
						}
						color = hashtableConnectionsColors.get(xdaqConnection.getDestinationEndPoint()
								.getLogicalNetworkName());
					}
					if (p1 != null && p2 != null) {
						Point point1 = new Point((int) p1.getX(), (int) p1.getY());
						Point point2 = new Point((int) p2.getX(), (int) p2.getY());
						// The arrow leaves the bottom edge of the upper box and enters the top
						// edge of the lower one, and boxes at the same height connect top edge to
						// top edge; a source at y 100 and a destination at y 300 give ends at 115
						// and 300.
						if (p2.getY() > p1.getY()) {
							point1.y = (int) (p1.getY() + APPLICATION_HEIGHT);
							point2.y = (int) (p2.getY());
						}
						if (p1.getY() > p2.getY()) {
							point1.y = (int) (p1.getY());
							point2.y = (int) (p2.getY() + APPLICATION_HEIGHT);
						}
						if (p1.getY() == p2.getY()) {
							point1.y = (int) (p1.getY());
							point2.y = (int) (p2.getY());
						}
						// Horizontally both ends sit at the box center, 115 right of its left
						// edge.
						point1.x = (int) (p1.getX() + APPLICATION_WIDTH / 2);
						point2.x = (int) (p2.getX() + APPLICATION_WIDTH / 2);
						GeneralPath arrow = getArrow(point1, point2);
						// On this build pass every arrow is drawn whatever the network table rows
						// say; the row check applies from the next paint on.
						if (paintConnection) {
							g2d.setPaint(color);
							if (isSoapConnection != 0) {
								g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f,
										new float[] { 6f, 6f }, 0f));
							} else {
								g2d.setStroke(new BasicStroke(1f)); //reset the stroke
							}
							g2d.draw(arrow);
							g2d.setStroke(new BasicStroke(1f)); //reset the stroke
						}
						// Arrows are also kept by connection kind, keyed by their shape, with
						// their colors.
						if (isSoapConnection != 0) {
							hashtableSOAPConnectionShapesColor.put(arrow, color);
						} else {
							hashtableI2OConnectionShapesColor.put(arrow, color);
						}
						// Dots of diameter 6 centered on each end point, filled black on top of
						// the arrow.
						Ellipse2D.Double connectionPoint1 = new Ellipse2D.Double(point1.getX()
								- CONNECTION_POINT_DIAMETER / 2, point1.getY() - CONNECTION_POINT_DIAMETER / 2,
								CONNECTION_POINT_DIAMETER, CONNECTION_POINT_DIAMETER);
						Ellipse2D.Double connectionPoint2 = new Ellipse2D.Double(point2.getX()
								- CONNECTION_POINT_DIAMETER / 2, point2.getY() - CONNECTION_POINT_DIAMETER / 2,
								CONNECTION_POINT_DIAMETER, CONNECTION_POINT_DIAMETER);
						nodeConnections.add(connectionPoint1);
						nodeConnections.add(connectionPoint2);
						// The cached record reused by later paints, which filter it by the checked
						// network rows.
						ConnectionShapeInfo connectionShape = new ConnectionShapeInfo(arrow, color, networkName,
								connectionPoint1, connectionPoint2);
						connectionShapes.add(connectionShape);
						if (paintConnection) {
							g2d.setColor(Color.black);
							g2d.fill(connectionPoint1);
							g2d.fill(connectionPoint2);
						}
					}
				}
			} else {
				// we have already calculte the shapes
				if (paintConnection) {
					// Draws a cached arrow once for each checked row whose network name in column
					// 2 equals the arrow's network, so on these passes an arrow whose network has
					// no row is not drawn.
					for (ConnectionShapeInfo connection : connectionShapes) {
						for (int j = 0; j < jTableNetwork.getModel().getRowCount(); j++) {
							// Column 0 holds the Boolean values written by addRow, the checkbox
							// editor, selectAllNetwork and unselectAllNetwork.
							if (jTableNetwork.getModel().getValueAt(j, 0).equals(new Boolean(true))) {
								if (jTableNetwork.getModel().getValueAt(j, 2).toString().equals(connection.getNetwork())) {
									// SOAP arrows are dashed 6 on, 6 off, and the stroke goes back
									// to solid after each arrow.
									if (connection.getNetwork().equals("SOAP")) {
										g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
												10f, new float[] { 6f, 6f }, 0f));
									}
									g2d.setPaint(connection.getColor());
									g2d.draw(connection.getShape());
									g2d.setStroke(new BasicStroke(1f)); //reset the stroke
									g2d.setPaint(Color.black);
									g2d.fill(connection.getSourceNode());
									g2d.fill(connection.getDestinationNode());
								}
							}
						}
					}
				}
			}
		}

		//	 - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		//
		//		Private Instance Methods
		private double paintUnit(Graphics2D a_g2d, double a_x, double a_y, XdaqExecutiveResource a_executive) {
			// Draws one executive at (a_x, a_y) and returns its right edge. Width is one 250-wide
			// column per started group of five applications: 7 applications give 7 / 5 = 1.4,
			// rounded up to 2 columns and width 500, while an executive with no applications gets
			// width 0.
			double applicationsNumber = 0.0;
			// we want to show 5 units per column
			applicationsNumber = a_executive.getNumApplications() / 5.0;
			Double colNum = new Double(applicationsNumber);
			int columnsNumber = colNum.intValue();
			if (colNum - columnsNumber > 0) {
				columnsNumber = columnsNumber + 1;
			}
			double width_unit = columnsNumber * UNIT_WIDTH;
			//we set the function manager resource
			Resource fmResourceParent = hashtableParentResource.get(a_executive);
			if (fmResourceParent == null) {
				fmResourceParent = retrieveFMParent(a_executive);
				hashtableParentResource.put(a_executive, fmResourceParent);
			}
			// we draw the executive
			Color randomColor = hashtableFMColors.get(fmResourceParent);
			if (randomColor == null) {
				// A new group takes the palette entry at the number of groups colored so far, or a
				// random color past the palette's end, which then stays fixed because it is
				// stored.
				if (fmColors.length > hashtableFMColors.keySet().size()) {
					randomColor = fmColors[hashtableFMColors.keySet().size()];
				} else {
					Random rand = new Random();
					randomColor = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
				}
				hashtableFMColors.put(fmResourceParent, randomColor);
			}
			a_g2d.setPaint(randomColor);
			Rectangle2D.Double rectangleExecutive = new Rectangle2D.Double(a_x, a_y, width_unit, UNIT_HEIGHT);
			a_g2d.fill(rectangleExecutive);
			a_g2d.setPaint(Color.black);
			// we add the resource to the global rectangle
			hashtableCoordinateResources.put(rectangleExecutive, a_executive);
			// The host name sits 5 in and 12 down from the box's top-left corner.
			a_g2d.drawString(a_executive.getHostName(), (int) a_x + 5, (int) a_y + 12);
			a_g2d.draw(new Rectangle2D.Double(a_x, a_y, width_unit, UNIT_HEIGHT));
			paintApplications(a_g2d, a_x, a_y, a_executive.getApplications());
			// The right edge lets callers chain units left to right with UNIT_INTERVAL_X between
			// them.
			return a_x + width_unit;
		}

		/**
		 * Places applications in columns of five inside the executive's box, each 22 lower than
		 * the last, so the first sits at a_y + 22 and the fifth at a_y + 110, inside the 140-high
		 * box; the sixth starts a new column one application width plus 10 to the right. Each
		 * box's top-left corner is stored as that application's arrow anchor.
		 */
		private void paintApplications(Graphics2D a_g2d, double a_x, double a_y,
				List<XdaqApplicationResource> a_applications) {
			double applicationX = a_x + APPLICATION_INTERVAL_X;
			double applicationY = a_y;
			double rowsNumber = 0.0;
			// we use a limit of 5 units per column
			rowsNumber = a_applications.size() / 5.0;
			Double colNum = new Double(rowsNumber);
			int intRowsNumber = colNum.intValue();
			if (colNum - intRowsNumber > 0) {
				intRowsNumber = intRowsNumber + 1;
			}
			// we set the function manager resource
			int iApplication = 0;
			for (XdaqApplicationResource application : a_applications) {
				// True at the 6th, 11th, 16th application and so on, where the previous column is
				// full.
				if (iApplication >= 5 && iApplication % 5 == 0) {
					applicationY = a_y;
					applicationX = applicationX + APPLICATION_WIDTH + APPLICATION_INTERVAL_X;
				}
				applicationY = applicationY + APPLICATION_INTERVAL_Y;
				a_g2d.setPaint(Color.black);
				// When no owning group is found, neither the parent nor the color is stored, so
				// the lookup repeats on every paint and the application takes the palette entry at
				// the current count of colored groups.
				Resource fmResourceParent = hashtableParentResource.get(application);
				if (fmResourceParent == null) {
					fmResourceParent = retrieveFMParent(application);
					if (fmResourceParent != null) {
						hashtableParentResource.put(application, fmResourceParent);
					}
				}
				Color randomColor = null;
				if (fmResourceParent != null) {
					randomColor = hashtableFMColors.get(fmResourceParent);
				}
				if (randomColor == null) {
					if (fmColors.length > hashtableFMColors.keySet().size()) {
						randomColor = fmColors[hashtableFMColors.keySet().size()];
					} else {
						Random rand = new Random();
						randomColor = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
					}
					if (fmResourceParent != null) {
						hashtableFMColors.put(fmResourceParent, randomColor);
					}
				}
				a_g2d.setPaint(randomColor);

				Rectangle2D.Double rectangleApplication = new Rectangle2D.Double(applicationX, applicationY,
						APPLICATION_WIDTH, APPLICATION_HEIGHT);
				a_g2d.fill(rectangleApplication);
				a_g2d.setPaint(Color.black);
				// The label shows instance number and class name, with its baseline 12 below the
				// box's top.
				a_g2d.drawString(application.getInstance() + ":" + application.getClassName(), (int) (applicationX + 2),
						(int) (applicationY + 2 + APPLICATION_INTERVAL_X));
				a_g2d.draw(rectangleApplication);
				hashtableCoordinateResources.put(rectangleApplication, application);
				hashtableApplications.put(application, new Point((int) applicationX, (int) applicationY));
				iApplication++;
			}
		}

		/**
		 * Draws a virtual resource as a gray host box of fixed width with one outlined slot
		 * halfway down, and records that slot the way applications are recorded so connections can
		 * reach it.
		 */
		private void paintVirtualResources(Graphics2D a_g2d, double a_x, double a_y, VirtualResource a_virtualResource) {
			// we draw first a gray rectangle which represents to the host
			a_g2d.setPaint(Color.gray);
			a_g2d.fill(new Rectangle2D.Double(a_x, a_y, UNIT_WIDTH, UNIT_HEIGHT));
			a_g2d.setPaint(Color.black);
			a_g2d.drawString(a_virtualResource.getHostName(), (int) a_x + 5, (int) a_y + 12);

			int applicationX = (int) (a_x + APPLICATION_INTERVAL_X);
			// Integer coordinates, so the stored anchor point matches the drawn slot exactly.
			int applicationY = (int) (a_y + UNIT_HEIGHT / 2);

			a_g2d.drawString(a_virtualResource.getName(), applicationX + 2,
					(int) (applicationY + 2 + APPLICATION_INTERVAL_X));

			Rectangle2D.Double rectangleApplication = new Rectangle2D.Double(applicationX, applicationY,
					APPLICATION_WIDTH, APPLICATION_HEIGHT);
			a_g2d.draw(rectangleApplication);
			a_g2d.draw(new Rectangle2D.Double(a_x, a_y, UNIT_WIDTH, UNIT_HEIGHT));
			// Stored as a resource box too, but the right-click handler acts only on applications
			// and executives.
			hashtableCoordinateResources.put(rectangleApplication, a_virtualResource);
			hashtableApplications.put(a_virtualResource, new Point(applicationX, applicationY));

		}

		protected void clear(Graphics g) {
			// Uses JPanel's normal component painting, which fills the background of an opaque
			// panel.
			super.paintComponent(g);
		}

		public void display() {
			// Only asks Swing for a repaint; the drawing happens later on the event thread.
			repaint();
		}

		/**
		 * Initialize GUI.
		 */
		private void initGUI() {
			try {
				// Fixed at 100000 by 100000 pixels so the scroll pane offers room whatever the
				// scale.
				setPreferredSize(new java.awt.Dimension(100000, 100000));
				setSize(100000, 100000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Walks the group tree depth first: a group's own executives come before those of its
		 * child groups, each in list order.
		 */
		private List<XdaqExecutiveResource> getXdaqExecutiveResources(Group group) {
			List<XdaqExecutiveResource> executives = new ArrayList<XdaqExecutiveResource>();
			List<Resource> resources = group.getChildrenResources();
			for (int i = 0; i < resources.size(); i++) {
				Resource resource = resources.get(i);
				if (resource instanceof XdaqExecutiveResource) {
					executives.add((XdaqExecutiveResource) resource);
				}
			}
			List<Group> groups = group.getChildrenGroups();
			for (int i = 0; i < groups.size(); i++) {
				executives.addAll(getXdaqExecutiveResources(groups.get(i)));
			}
			return executives;
		}

		/**
		 * Returns the resource of the group that directly holds the given resource, searching the
		 * displayed group depth first; null if no group is shown or none holds it.
		 */
		private Resource retrieveFMParent(Resource resource) {
			if (group != null) {
				return retrieveFMParent(resource, group);
			}
			return null;
		}

		/**
		 * Compares with equals; a match among a group's direct children wins over any match deeper
		 * down.
		 */
		private Resource retrieveFMParent(Resource resource, Group group) {
			if (group != null) {
				List<Resource> children = group.getChildrenResources();
				for (Resource child : children) {
					if (resource.equals(child)) {
						return group.getThisResource();
					}
				}
				List<Group> childrenGroups = group.getChildrenGroups();
				for (Group childGroup : childrenGroups) {
					Resource resFound = retrieveFMParent(resource, childGroup);
					if (resFound != null) {
						return resFound;
					}
				}
			}
			return null;
		}

		/**
		 * Also prints the new value to standard output.
		 */
		public void setSetPaintConnection(boolean a_paintConnection) {
			paintConnection = a_paintConnection;
			System.out.println("paintConnection = " + paintConnection);
			repaint();
		}

		/**
		 * Multiplies the scale by the step; the floor of 0.00001 stops a step of 0 or below from
		 * making the scale zero or negative.
		 */
		public void zoomOut(Double scale_step) {
			scale *= scale_step;
			scale = Math.max(0.00001, scale);
			repaint();
		}

		/**
		 * Divides by the step, so steps below 1 enlarge the drawing: 0.1 / 0.8 = 0.125.
		 */
		public void zoomIn(Double scale_step) {
			scale /= scale_step;
			scale = Math.max(0.00001, scale);
			repaint();
		}

		/**
		 * Adds the step to translateY, which moves the drawing down on screen by step times scale
		 * pixels and brings content above into view.
		 */
		public void moveToUp(double a_step) {
			translateY = translateY + a_step;
			repaint();
		}

		/**
		 * Moves the drawing up on screen by step times scale pixels.
		 */
		public void moveToDown(double a_step) {
			translateY = translateY + -a_step;
			repaint();
		}

		/**
		 * Moves the drawing left on screen, bringing content further right into view.
		 */
		public void moveToRight(double a_step) {
			translateX = translateX + -a_step;
			repaint();
		}

		/**
		 * Moves the drawing right on screen by step times scale pixels; with step 50 and scale 0.1
		 * that is 5 pixels.
		 */
		public void moveToLeft(double a_step) {
			translateX = translateX + a_step;
			repaint();
		}

		/**
		 * Offsets are in diagram units, since paint applies the translation after scaling.
		 */
		public void translate(double dx, double dy) {
			translateX += dx;
			translateY += dy;
			repaint();
		}

		/**
		 * Builds a straight arrow from p1 to p2 with its head at p2: both ends are pulled 4 units
		 * (dot radius 3 plus 1) inward along the line so they meet the dots' edges, and two
		 * 10-unit strokes leave the tip at 20 degrees either side of the way back toward p1.
		 */
		private GeneralPath getArrow(Point p1, Point p2) {
			double radians_angle = 20;
			radians_angle = Math.toRadians(radians_angle);
			GeneralPath path = new GeneralPath();
			// Direction from p1 to p2; atan2 handles vertical lines and gives 0 when the points
			// coincide.
			double angle = Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
			Point2D p3 = getPoint(p1, angle);
			Point2D p4 = getPoint(p2, angle + Math.PI);
			path.moveTo((float) p3.getX(), (float) p3.getY());
			path.append(new Line2D.Double(p3, p4), false);
			angle = angle + Math.PI;
			path.append(getLine(p4, angle - radians_angle), false);
			path.append(getLine(p4, angle + radians_angle), false);

			return path;
		}

		/**
		 * Point 4 units from p in direction a_angle.
		 */
		private Point2D getPoint(Point p, double a_angle) {
			Point2D.Double point = new Point2D.Double();
			point.x = p.getX() + ((CONNECTION_POINT_DIAMETER / 2) + 1) * Math.cos(a_angle);
			point.y = p.getY() + ((CONNECTION_POINT_DIAMETER / 2) + 1) * Math.sin(a_angle);
			return point;
		}

		/**
		 * Segment of length 10 from p in direction a_angle.
		 */
		private Line2D getLine(Point2D p, double a_angle) {
			double length = 10.0;
			double x2 = p.getX() + length * Math.cos(a_angle);
			double y2 = p.getY() + length * Math.sin(a_angle);
			return new Line2D.Double(p.getX(), p.getY(), x2, y2);
		}

		/**
		 * Orders executives by host name with String.compareTo, which compares character by
		 * character, so host10 comes before host2.
		 */
		class ComparatorXdaqExecutiveResource implements Comparator<XdaqExecutiveResource> {
			/**
			 * Compares two XdaqExecutiveResource objects
			 * @param o1 the first object to be compared.
			 * @param o2  the second object to be compared.
			 * @return a negative integer, zero, or a positive integer as the
			 * 	       first argument is less than, equal to, or greater than the
			 *	       second.
			 */
			@Override
			public int compare(XdaqExecutiveResource o1, XdaqExecutiveResource o2) {
				// Under the generic signature this test fails only for null, which is reported as
				// ClassCastException.
				if (!(o1 instanceof XdaqExecutiveResource) || !(o2 instanceof XdaqExecutiveResource)) {
					throw new ClassCastException();
				}
				return o1.getHostName().compareTo(o2.getHostName());
			} // compare
		}

		public Group getGroup() {
			return group;
		}
	}

	/**
	 * Holds one row per network, stored as a Vector indexed by column: a Boolean show flag, the
	 * network's color and its name.
	 */
	private class NetworkTableModel extends AbstractTableModel {

		/** The <code>serialVersionUID</code> static field. */
		private static final long serialVersionUID = 1L;
		/**
		 * Column 0 has a blank header because it holds only the checkbox.
		 */
		private String columnNames[] = { " ", "Color", "Network" };
		private Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		public NetworkTableModel() {
			super();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object obj = null;
			// Rows or columns past the end read as null instead of throwing.
			if (row < data.size()) {
				Vector vec = data.elementAt(row);
				if (col < vec.size()) {
					obj = vec.elementAt(col);
				} else {
					return null;
				}
			} else {
				return null;
			}
			return obj;
		}

		@Override
		public Class<?> getColumnClass(int c) {
			// Column classes come from row 0: Boolean gives the checkbox renderer and editor,
			// Color the registered ColorRenderer; the model needs at least one row for this to
			// return a class.
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the checkbox column can be edited.
			if (col > 0) {
				return false;
			}
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// Writes past the end are dropped; a stored value fires a cell update that reaches the
			// frame's tableChanged.
			if (row < data.size()) {
				Vector vec = data.elementAt(row);
				if (col < vec.size()) {
					vec.setElementAt(value, col);
					fireTableCellUpdated(row, col);
				}
			}
		}

		/**
		 * Adds a row without firing an event, so rows must be added before the model is handed to
		 * the table, as getNetworkTableModel does.
		 */
		public void addRow(String network, Color color) {
			Vector rowData = new Vector();
			rowData.add(new Boolean(false));
			rowData.add(color);
			rowData.add(network);
			data.add(rowData);
		}

		public void removeRow(int row) {
			// Also fires no event.
			data.remove(row);
		}
	}

	/**
	 * Pans the diagram while the mouse is dragged with any button.
	 */
	private class TranslateHandler implements MouseListener, MouseMotionListener {

		private int lastOffsetX;
		private int lastOffsetY;

		@Override
		public void mousePressed(MouseEvent e) {
			// Start of the drag; each later drag event measures from the one before it.
			lastOffsetX = e.getX();
			lastOffsetY = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int offsetX = 0;
			int offsetY = 0;

			int x = e.getX();
			int y = e.getY();

			offsetX = x - lastOffsetX;
			offsetY = y - lastOffsetY;

			// Moves the reference to the current position, so each event passes on only the new
			// movement.
			lastOffsetX += offsetX;
			lastOffsetY += offsetY;

			// The pixel offset is added to the translation in diagram units, which paint then
			// scales: at scale 0.1 a 10-pixel drag moves the drawing 1 pixel, and at scale 2 it
			// moves 20.
			configurationDesignPanel.translate(offsetX, offsetY);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

	}

	/**
	 * Zooms with the mouse wheel, using the scaling field's step.
	 */
	private class ScaleHandler implements MouseWheelListener {

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			//when wheel_down, wheel_rotation = 1
			//when wheel_up, wheel_rotation = -1
			if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				// Only single-notch unit scrolls count: a rotation of 1 enlarges by dividing by
				// the step and -1 shrinks by multiplying; block scrolls and multi-notch rotations
				// change nothing.
				if (e.getWheelRotation() == 1) {
					configurationDesignPanel.zoomIn(Double.valueOf(jTextFieldScalingStep.getText()));
				}
				if (e.getWheelRotation() == -1) {
					configurationDesignPanel.zoomOut(Double.valueOf(jTextFieldScalingStep.getText()));
				}
			}
		}
	}

	/**
	 * Draws a Color cell as a solid swatch with a tooltip giving its RGB values.
	 */
	private class ColorRenderer extends JLabel implements TableCellRenderer {

		/** The <code>serialVersionUID</code> static field. */
		private static final long serialVersionUID = -3238196538239798271L;

		/**
		 * Borders are built on first use from the table's colors and then reused.
		 */
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;

		public ColorRenderer(boolean isBordered) {
			this.isBordered = isBordered;
			setOpaque(true); //MUST do this for background to show up.
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The value comes from column 1 of NetworkTableModel, which holds a Color.
			Color newColor = (Color) color;
			setBackground(newColor);
			if (isBordered) {
				if (isSelected) {
					if (selectedBorder == null) {
						// 2 pixels above and below and 5 on each side in the selection color, so a
						// selected swatch looks framed.
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				} else {
					if (unselectedBorder == null) {
						unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					}
					setBorder(unselectedBorder);
				}
			}
			setToolTipText("RGB value: " + newColor.getRed() + ", " + newColor.getGreen() + ", " + newColor.getBlue());
			return this;
		}
	}

	/**
	 * Cached drawing data for one connection, its arrow, color, network name and two end dots, so
	 * later paints redraw it without recomputing positions.
	 */
	private class ConnectionShapeInfo {
		Shape shape = null;
		Color color = null;
		String network = "";
		Shape sourceNode = null;
		Shape destinationNode = null;

		public ConnectionShapeInfo(Shape shape, Color color, String network, Shape sourceNode, Shape destinationNode) {
			super();
			this.shape = shape;
			this.color = color;
			this.network = network;
			this.sourceNode = sourceNode;
			this.destinationNode = destinationNode;
		}

		public Shape getShape() {
			return shape;
		}

		public Color getColor() {
			return color;
		}

		public String getNetwork() {
			return network;
		}

		public Shape getSourceNode() {
			return sourceNode;
		}

		public Shape getDestinationNode() {
			return destinationNode;
		}
	}

	/**
	 * Handles right presses on the panel: finds the clicked box, opens an edit dialog for its
	 * resource, then puts the edited copy back into the group.
	 */
	private class MouseInteraction extends MouseInputAdapter {
		ConfigurationDesignPanel configurationDesignPanel = null;

		public MouseInteraction(ConfigurationDesignPanel configurationDesignPanel) {
			super();
			this.configurationDesignPanel = configurationDesignPanel;
		}

		@Override
		public void mousePressed(MouseEvent aEvent) {
			// Left and middle presses are left to TranslateHandler.
			if (SwingUtilities.isRightMouseButton(aEvent)) {
				System.out.println("Right click");
				Point _pointClicked = aEvent.getPoint();
				boolean _inResource = false;
				// Application boxes are searched first, so a click on an application inside an
				// executive edits the application, not the executive; the hash table's enumeration
				// order is not sorted, so where boxes overlap, which one is found first is not
				// fixed.
				Enumeration<Shape> enumShapes = hashtableCoordinateResources.keys();
				while (enumShapes.hasMoreElements()) {
					Shape shape = enumShapes.nextElement();
					Resource resource = hashtableCoordinateResources.get(shape);
					// Applies the same scale and translation that paint appends, so stored diagram
					// coordinates are compared with the click in panel coordinates.
					AffineTransform transform = new AffineTransform();
					transform.scale(scale, scale);
					transform.translate(translateX, translateY);
					shape = transform.createTransformedShape(shape);
					if (shape.contains(_pointClicked) && resource instanceof XdaqApplicationResource) {
						System.out.println("Right click in resource ...");
						_inResource = true;
						if (resource instanceof XdaqApplicationResource) {
							JDialogXdaqApplication dialogXdaqApplication = new JDialogXdaqApplication(
									(XdaqApplicationResource) resource, true);
							// A null result leaves the group unchanged; otherwise the returned
							// application replaces the old one in three places: the parent group's
							// resource list, the executive's application list and each connection
							// that refers to it.
							if (dialogXdaqApplication.getXdaqApplication() != null) {
								Group parentGroup = getGroupFromResource(group, resource);
								if (parentGroup != null) {
									List<Resource> resources = parentGroup.getChildrenResources();
									// Keeps the list position so the layout order stays the same.
									int i = resources.indexOf(resource);
									resources.remove(resource);
									resources.add(i, dialogXdaqApplication.getXdaqApplication());
									//we try to find the executive of this application
									XdaqExecutiveResource executiveResource = getXdaqExecutiveFromXdaqApplication(
											group, (XdaqApplicationResource) resource);
									if (executiveResource != null) {
										List<XdaqApplicationResource> applications = executiveResource
												.getApplications();
										i = applications.indexOf(resource);
										applications.remove(resource);
										applications.add(i, dialogXdaqApplication.getXdaqApplication());
									}
								}
								if (group.getNumConfigConnections() > 0) {
									int j = 0;
									while (j < group.getNumConfigConnections()) {
										ConfigConnection oi = group.getConfigConnectionAt(j);
										// Connections are matched by the old application's
										// hashCode, and both ends are checked, so a connection
										// from the application to itself gets both ends updated.
										if (oi.getSourceResource().hashCode() == resource.hashCode()) {
											try {
												oi.setSourceResource(dialogXdaqApplication.getXdaqApplication());
											} catch (ConfigException e1) {
												JOptionPane.showMessageDialog(null,
														"Can not edit this XdaqApplicationResource ", "Error",
														JOptionPane.ERROR_MESSAGE);
												// A failure shows an error and stops; the list
												// replacements and connections already updated in
												// earlier iterations keep their new values.
												return;
											}
										}
										if (oi.getDestinationResource().hashCode() == resource.hashCode()) {
											try {
												oi.setDestinationResource(dialogXdaqApplication.getXdaqApplication());
											} catch (ConfigException e1) {
												JOptionPane.showMessageDialog(null,
														"Can not edit this XdaqApplicationResource ", "Error",
														JOptionPane.ERROR_MESSAGE);
												return;
											}
										}
										j++;
									}
								}
							}
						} else if (resource instanceof VirtualResource) {
							System.out.println("Found Virtual Resource");
						}
						// This repaint is the frame's; the panel is asked to repaint separately at
						// the end.
						repaint();
						break;
					}
				}
				// Executive boxes are searched only when no application box was hit.
				if (!_inResource) {
					enumShapes = hashtableCoordinateResources.keys();
					while (enumShapes.hasMoreElements()) {
						Shape shape = enumShapes.nextElement();
						Resource resource = hashtableCoordinateResources.get(shape);
						AffineTransform transform = new AffineTransform();
						transform.scale(scale, scale);
						transform.translate(translateX, translateY);
						shape = transform.createTransformedShape(shape);
						if (shape.contains(_pointClicked) && resource instanceof XdaqExecutiveResource) {
							// we edit the executive resource
							JDialogXdaqExecutive dialogXdaqExecutive = new JDialogXdaqExecutive(
									(XdaqExecutiveResource) resource, true);
							if (dialogXdaqExecutive.getXdaqExecutive() != null) {
								XdaqExecutiveResource executiveGUI = (XdaqExecutiveResource) resource;
								XdaqExecutiveResource executiveDialog = dialogXdaqExecutive.getXdaqExecutive();
								// The dialog's executive is given the existing application list and
								// end points, so editing an executive keeps its applications and the
								// connections' end points.
								executiveDialog.getConfigEndpoints().addAll(executiveGUI.getConfigEndpoints());
								// setApplications can throw ResourceException, in which case an
								// error is shown and the old executive stays in the group.
								if (executiveGUI.getNumApplications() > 0) {
									try {
										executiveDialog.setApplications(executiveGUI.getApplications());
									} catch (ResourceException e1) {
										JOptionPane.showMessageDialog(null, "Can not edit this XdaqExecutiveResource ",
												"Error", JOptionPane.ERROR_MESSAGE);
										return;
									}
								}
								// Replaces the old executive at the same index in its parent
								// group.
								Group parentGroup = getGroupFromResource(group, executiveGUI);
								if (parentGroup != null) {
									List<Resource> resources = parentGroup.getChildrenResources();
									int i = resources.indexOf(executiveGUI);
									resources.remove(executiveGUI);
									resources.add(i, executiveDialog);
								}
							}
							repaint();
							break;
						}
					}
				}
				// Repaints whether or not anything was edited.
				configurationDesignPanel.display();
			}
		}

		@Override
		public void mouseReleased(MouseEvent aEvent) {
		}

		@Override
		public void mouseDragged(MouseEvent aEvent) {
		}

		/**
		 * Finds the executive holding the application by building an XdaqConfigurationGenerator
		 * for the group and matching application hashCodes; if several match, the last executive
		 * checked wins. Returns null when the generator cannot be built or nothing matches.
		 */
		private XdaqExecutiveResource getXdaqExecutiveFromXdaqApplication(Group group,
				XdaqApplicationResource applicationResource) {
			XdaqExecutiveResource executiveResourceFound = null;
			if (group != null) {
				XdaqConfigurationGenerator xdaqConfGen = null;
				try {
					xdaqConfGen = new XdaqConfigurationGenerator(group);
				} catch (XdaqConfigurationGeneratorException e) {
					e.printStackTrace();
					return executiveResourceFound;
				}
				// The loop runs only when the generator was built.
				for (int i = 0; i < xdaqConfGen.getNumExecutives(); i++) {
					XdaqExecutiveResource xdaqExecutiveResource = xdaqConfGen.getExecutiveAt(i);
					for (int j = 0; j < xdaqExecutiveResource.getNumApplications(); j++) {
						if (xdaqExecutiveResource.getApplicationAt(j).hashCode() == applicationResource.hashCode()) {
							executiveResourceFound = xdaqExecutiveResource;
						}
					}
				}
			}
			return executiveResourceFound;
		}

		/**
		 * Depth-first search for the group whose direct children include a resource with the same
		 * hashCode; a group's own children are checked before its subgroups, and null means none
		 * was found.
		 */
		private Group getGroupFromResource(Group group, Resource resource) {
			Group groupTmp = null;
			if (group != null) {
				for (int i = 0; i < group.getNumChildrenResources(); i++) {
					if (group.getChildResourceAt(i).hashCode() == resource.hashCode()) {
						groupTmp = group;
					}
				}
				if (groupTmp == null) {
					for (int i = 0; i < group.getNumChildrenGroups(); i++) {
						Group tmp = getGroupFromResource(group.getChildGroupAt(i), resource);
						if (tmp != null) {
							return tmp;
						}
					}
				} else {
					return groupTmp;
				}
			}
			return groupTmp;
		}
	}

	/**
	 * Layout sizes in diagram units, before scaling: units are 250 by 140 with gaps of 10 across
	 * and 50 down, and slices start at x 350 with 15 of padding inside each frame.
	 */
	static int MAX_SLICES = 50;
	static double UNIT_HEIGHT = 140;
	static double UNIT_WIDTH = 250;
	static double UNIT_INTERVAL_X = 10;
	static double UNIT_INTERVAL_Y = 50;
	static double UNIT_POSITION_X = 20;
	static double UNIT_POSITION_Y = 20;
	static double SLICE_INTERVAL_Y = 50;
	static double SLICE_UNIT_INTERVAL_X = 15;
	static double SLICE_UNIT_INTERVAL_Y = 15;
	static double SLICE_POSITION_X = 350;
	static double SLICE_POSITION_Y = 350;
	static double APPLICATION_HEIGHT = 15;
	static double APPLICATION_WIDTH = 230;
	static double APPLICATION_INTERVAL_X = 10;
	static double APPLICATION_INTERVAL_Y = 22;
	static double CONNECTION_POINT_DIAMETER = 6;
	/**
	 * Colors handed to networks in the order they are first seen; a network past the last entry
	 * gets a random color.
	 */
	static Color[] connectionsColors = new Color[] { new Color(17, 40, 146), new Color(166, 4, 36),
			new Color(133, 200, 11), new Color(232, 162, 33), new Color(58, 121, 1), new Color(227, 40, 113),
			new Color(223, 198, 161), new Color(221, 98, 34), new Color(82, 7, 239), new Color(48, 18, 226),
			new Color(247, 24, 65), new Color(247, 169, 153), new Color(104, 227, 119), new Color(92, 171, 248),
			new Color(57, 95, 129), new Color(200, 62, 115), new Color(179, 76, 130), new Color(234, 175, 75),
			new Color(193, 98, 135), new Color(74, 62, 50), new Color(33, 138, 4), new Color(195, 241, 10),
			new Color(232, 200, 13), new Color(69, 62, 48), new Color(142, 31, 191), new Color(188, 137, 232),
			new Color(62, 0, 100), new Color(83, 38, 53), new Color(203, 67, 30), new Color(156, 225, 246),
			new Color(225, 87, 58), new Color(154, 253, 104), new Color(160, 40, 71), new Color(127, 23, 149),
			new Color(58, 148, 50), new Color(151, 123, 91), new Color(52, 254, 110), new Color(173, 118, 147),
			new Color(139, 9, 142), new Color(107, 255, 153), new Color(130, 11, 100), new Color(88, 197, 192),
			new Color(147, 5, 81), new Color(184, 246, 95), new Color(165, 218, 59), new Color(114, 211, 48),
			new Color(194, 187, 93), new Color(231, 213, 158), new Color(45, 44, 79), new Color(164, 143, 15) };

	/**
	 * Colors handed to owning groups in the order they are first met while painting.
	 */
	static Color[] fmColors = new Color[] { new Color(165, 218, 59), new Color(200, 11, 148), new Color(29, 187, 93),
			new Color(145, 213, 158), new Color(245, 44, 79), new Color(67, 143, 15),
			Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.orange, Color.magenta, new Color(147,
					45, 81), new Color(184, 246, 95), new Color(160, 40, 171), new Color(27, 23, 149),
			new Color(58, 148, 50), new Color(151, 245, 91), new Color(52, 254, 110), new Color(173, 118, 147),
			new Color(139, 59, 142), Color.pink, new Color(107, 255, 153), new Color(130, 71, 100),
			new Color(88, 197, 192) };

	/**
	 * Read by paintConfiguration and set through setSetPaintConnection from the checkbox.
	 */
	public boolean paintConnection = false;
	/**
	 * The initial zoom draws the diagram at one tenth size.
	 */
	private double scale = 0.1;
	private double translateX = 0;
	private double translateY = 0;
	/**
	 * Maps each box drawn in diagram coordinates to its resource; filled while painting and read
	 * by the right-click hit test.
	 */
	private Hashtable<Shape, Resource> hashtableCoordinateResources = new Hashtable<Shape, Resource>();
	/**
	 * Top-left corner of each drawn application or virtual resource slot; arrow end points are
	 * taken from here.
	 */
	private Hashtable<Resource, Point> hashtableApplications = new Hashtable<Resource, Point>();
	/**
	 * Maps a network name, or SOAP, to its arrow color; kept across groups and used to build the
	 * network table rows.
	 */
	private Hashtable<String, Color> hashtableConnectionsColors = new Hashtable<String, Color>();
	/**
	 * Maps an owning group's resource to its fill color, so colors stay the same across repaints.
	 */
	private Hashtable<Resource, Color> hashtableFMColors = new Hashtable<Resource, Color>();
	/**
	 * Caches the owning group resource of each executive and application.
	 */
	private Hashtable<Resource, Resource> hashtableParentResource = new Hashtable<Resource, Resource>();
	private JTable jTableNetwork;
	private JScrollPane jScrollPane1;
	private JTextField jTextFieldScalingStep;
	private JTextField jTextFieldMovingStep;
	private JButton jButtonMoveToUp;
	private JButton jButtonToDown;
	private JButton jButtonMoveToRight;
	private JButton jButtonMoveToLeft;
	private Hashtable<Shape, Color> hashtableSOAPConnectionShapesColor = null;
	private Hashtable<Shape, Color> hashtableI2OConnectionShapesColor = null;
	private List<Shape> nodeConnections = null;
	/**
	 * Null means the arrows must be built on the next paint with drawing on; displayConfiguration
	 * resets it.
	 */
	private List<ConnectionShapeInfo> connectionShapes = null;

}
