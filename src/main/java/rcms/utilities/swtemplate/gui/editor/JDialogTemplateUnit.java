/*
 * Collects a name, description and host name for a TemplateUnit in a modal form and writes them
 * into either a new unit or one supplied by the caller. Both constructors run initGUI() to build
 * the form; the edit constructor then copies the unit's values into the text fields, and each
 * constructor ends with setVisible(true), which blocks until a button hides the dialog. The OK
 * handler checks the name, copies the three fields back and stores the unit in templateUnit.
 * Cancel and the window close button leave templateUnit as it was.
 */
package rcms.utilities.swtemplate.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import rcms.utilities.swtemplate.db.data.template.TemplateUnit;

/**
 * Modal add/edit dialog for a TemplateUnit, built like JDialogTemplateVirtualResource.
 * Each constructor blocks until OK or Cancel hides the dialog; then getTemplateUnit()
 * gives the result: null after Cancel in add mode, the given object in edit mode.
 */
public class JDialogTemplateUnit extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelInfos;
	private JLabel jLabelName;
	private JTextField jTextFieldName;
	private JLabel jLabelDescription;
	private JTextField jTextFieldDescription;
	private JLabel jLabelHostName;
	private JTextField jTextFieldHostName;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;

	/**
	 * Holds the unit under edit from construction, or null in add mode; the OK handler is the only
	 * other writer and uses a null here to decide whether to create a new unit.
	 */
	private TemplateUnit templateUnit;

	/**
	 * Add mode: templateUnit stays null, so OK has to build a new unit.
	 */
	public JDialogTemplateUnit() {
		setModal(true);
		initGUI();
		setTitle("Add a TemplateUnit");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Edit mode: OK changes the given TemplateUnit in place.
	 */
	public JDialogTemplateUnit(TemplateUnit templateUnit) {
		setModal(true);
		initGUI();
		// A null argument skips the copy and leaves templateUnit null, so the dialog then behaves
		// as add mode under the edit title.
		if (templateUnit != null) {
			this.templateUnit = templateUnit;
			jTextFieldName.setText(templateUnit.getName());
			// Moves the caret back to the start so the beginning of a long value is what shows in
			// the field.
			jTextFieldName.setCaretPosition(0);
			jTextFieldDescription.setText(templateUnit.getDescription());
			jTextFieldDescription.setCaretPosition(0);
			jTextFieldHostName.setText(templateUnit.getHostName());
			jTextFieldHostName.setCaretPosition(0);
		}
		setTitle("Edit a TemplateUnit");
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initGUI() {
		JPanel jPanelContainer = new JPanel();
		// The form sits inside a scroll pane so it can still be reached when the window is made
		// smaller than its packed size.
		getContentPane().add(new JScrollPane(jPanelContainer));
		try {
			GridBagLayout jPanelContainerLayout = new GridBagLayout();
			jPanelContainerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
			// Rows 0 and 1 are 7-pixel spacers, row 2 holds the fields panel and row 3 the
			// buttons; these are minimum heights, so the grid asks for at least 7+7+154+76 = 244
			// pixels.
			jPanelContainerLayout.rowHeights = new int[] { 7, 7, 154, 76 };
			jPanelContainerLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			jPanelContainerLayout.columnWidths = new int[] { 7, 474, 7 };
			jPanelContainer.setLayout(jPanelContainerLayout);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Keeps the modal dialog above other windows while the caller is blocked.
			setAlwaysOnTop(true);
			{
				jPanelInfos = new JPanel();
				GridBagLayout jPanelInfosLayout = new GridBagLayout();
				jPanelInfosLayout.rowWeights = new double[] { 0.0, 0.1, 0.0, 0.1, 0.0, 0.1, 0.0 };
				// Fields sit in the 20-pixel rows 1, 3 and 5, with 7-pixel spacer rows between and
				// around them, for a minimum of 4*7 + 3*20 = 88 pixels.
				jPanelInfosLayout.rowHeights = new int[] { 7, 20, 7, 20, 7, 20, 7 };
				jPanelInfosLayout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
				// Column 1 holds the right-aligned labels, column 2 the text fields, which take
				// the extra width through their 0.1 weight, and columns 0 and 3 are 7-pixel
				// margins.
				jPanelInfosLayout.columnWidths = new int[] { 7, 150, 7, 7 };
				jPanelInfos.setLayout(jPanelInfosLayout);
				jPanelContainer.add(jPanelInfos, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				jPanelInfos.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jLabelName = new JLabel();
					jPanelInfos.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					// The asterisk marks the one field the OK handler requires.
					jLabelName.setText("* Name :");
				}
				{
					jTextFieldName = new JTextField();
					jPanelInfos.add(jTextFieldName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelDescription = new JLabel();
					jPanelInfos.add(jLabelDescription, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelDescription.setText("Description :");
				}
				{
					jTextFieldDescription = new JTextField();
					jPanelInfos.add(jTextFieldDescription, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					jLabelHostName = new JLabel();
					jPanelInfos.add(jLabelHostName, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					jLabelHostName.setText("Host name :");
				}
				{
					jTextFieldHostName = new JTextField();
					jPanelInfos.add(jTextFieldHostName, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				jPanelButton = new JPanel();
				GridBagLayout jPanelButtonLayout = new GridBagLayout();
				jPanelButtonLayout.rowWeights = new double[] { 0.1 };
				jPanelButtonLayout.rowHeights = new int[] { 7 };
				jPanelButtonLayout.columnWeights = new double[] { 0.0, 0.1 };
				// OK sits in the 93-pixel column 0 and Cancel in column 1, each with 10-pixel
				// insets.
				jPanelButtonLayout.columnWidths = new int[] { 93, 7 };
				jPanelButton.setLayout(jPanelButtonLayout);
				jPanelContainer.add(jPanelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jPanelButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				{
					jButtonOK = new JButton();
					jPanelButton.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonOK.setText("OK");
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonOKActionPerformed(e);
						}
					});
				}
				{
					jButtonCancel = new JButton();
					jPanelButton.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
					jButtonCancel.setText("Cancel");
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jButtonCancelActionPerformed(e);
						}
					});
				}
			}
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name must be filled in.
	 * In add mode the result stays null until OK succeeds.
	 */
	private void jButtonOKActionPerformed(ActionEvent e) {
		// The name is compared only with the empty string, so a name made only of spaces, such as
		// "  ", is accepted as given.
		if (jTextFieldName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A requested information is missing", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Edit mode writes into the caller's object, so the caller sees the changes through its
		// own reference once OK runs; add mode creates the object only after the check has passed.
		TemplateUnit unit = (templateUnit != null) ? templateUnit : new TemplateUnit();
		unit.setName(jTextFieldName.getText());
		unit.setDescription(jTextFieldDescription.getText());
		unit.setHostName(jTextFieldHostName.getText());
		// Stored only after all three setters have run; in add mode this is what makes
		// getTemplateUnit() return non-null.
		templateUnit = unit;
		this.setVisible(false);
	}

	/**
	 * Closing with the window button counts the same as Cancel here, since neither handler runs
	 * and templateUnit keeps its value.
	 */
	public TemplateUnit getTemplateUnit() {
		return this.templateUnit;
	}

	private void jButtonCancelActionPerformed(ActionEvent e) {
		// Hiding releases the constructor's blocked setVisible(true) without touching
		// templateUnit.
		this.setVisible(false);
	}
}
