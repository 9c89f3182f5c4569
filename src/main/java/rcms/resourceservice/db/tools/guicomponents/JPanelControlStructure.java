/*
 * Views and edits a group's control structure: a tree on the left, a summary of the selected
 * resource on the right and three buttons under the tree. Tree selection drives the summary, and
 * each button reads the current selection to pick its target: a group for a new executive, or an
 * executive for a new application or for editing. New and edited resources come from dialogs and
 * are written into the group's own objects. The tree or the summary is then refreshed. Two flags
 * must both be true for the add buttons to be on: the panel's enabled state and
 * enabledAddXdaqResource.
 */
package rcms.resourceservice.db.tools.guicomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import rcms.resourceservice.db.Group;
import rcms.resourceservice.db.GroupException;
import rcms.resourceservice.db.resource.Resource;
import rcms.resourceservice.db.resource.ResourceException;
import rcms.resourceservice.db.resource.xdaq.XdaqApplicationResource;
import rcms.resourceservice.db.resource.xdaq.XdaqExecutiveResource;

/**
 * Shows the control structure of a group in a ControlStructureTree with a summary of the selected
 * resource, and edits it: adds XDAQ executives under a group and XDAQ applications to an executive,
 * edits an executive. The group is changed in place, so getGroup() returns the edited group.
 */
public class JPanelControlStructure extends JPanel {

	private static final long serialVersionUID = 1L;
	private ControlStructureTree controlStructureTree;
	private ResourcePanel resourcePanel;
	private JButton jButtonAddExecutive;
	private JButton jButtonAddApplication;
	private JButton jButtonEdit;

	private Group group = null;
	/**
	 * Kept apart from isEnabled so that setEnabled(true) does not turn the add buttons back on
	 * after setEnabledAddXdaqResource(false).
	 */
	private boolean enabledAddXdaqResource = true;

	public JPanelControlStructure() {
		super();
		initGUI();
	}

	private void initGUI() {
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] {0.1, 0.0};
		thisLayout.rowHeights = new int[] {200, 30};
		// The three button columns share extra width equally, and the summary column keeps a base
		// width of 340.
		thisLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.0};
		thisLayout.columnWidths = new int[] {7, 7, 7, 340};
		this.setLayout(thisLayout);
		{
			controlStructureTree = new ControlStructureTree();
			controlStructureTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent evt) {
					controlStructureTreeValueChanged(evt);
				}
			});
			// The tree spans the three button columns so that each button sits under it.
			this.add(new JScrollPane(controlStructureTree), new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		}
		{
			resourcePanel = new ResourcePanel();
			// The summary spans both rows, beside the tree and the buttons.
			this.add(resourcePanel, new GridBagConstraints(3, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		{
			jButtonAddExecutive = new JButton();
			this.add(jButtonAddExecutive, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			jButtonAddExecutive.setText("Add executive");
			jButtonAddExecutive.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonAddExecutiveActionPerformed(evt);
				}
			});
		}
		{
			jButtonAddApplication = new JButton();
			this.add(jButtonAddApplication, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			jButtonAddApplication.setText("Add application");
			jButtonAddApplication.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonAddApplicationActionPerformed(evt);
				}
			});
		}
		{
			jButtonEdit = new JButton();
			this.add(jButtonEdit, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			jButtonEdit.setText("Edit executive");
			jButtonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonEditActionPerformed(evt);
				}
			});
		}
	}

	/** Hides the summary of the selected resource. */
	public void setNoSummary(boolean noSummary) {
		// Only hides the summary; selection still updates it.
		resourcePanel.setVisible(!noSummary);
	}

	public void setEnabledAddXdaqResource(boolean enabled) {
		enabledAddXdaqResource = enabled;
		// Both flags are needed, e.g. enabled=true while the panel is disabled leaves the buttons
		// off until setEnabled(true).
		jButtonAddExecutive.setEnabled(enabled && isEnabled());
		jButtonAddApplication.setEnabled(enabled && isEnabled());
	}

	public void setGroup(Group group) {
		this.group = group;
		// The summary is cleared first so it never shows a resource from the previous group.
		resourcePanel.deleteResourcePanel();
		controlStructureTree.displayControlStructureTree(group);
	}

	public Group getGroup() {
		return group;
	}

	public ControlStructureTree getControlStructureTree() {
		return controlStructureTree;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		controlStructureTree.setEnabled(enabled);
		jButtonAddExecutive.setEnabled(enabled && enabledAddXdaqResource);
		jButtonAddApplication.setEnabled(enabled && enabledAddXdaqResource);
		jButtonEdit.setEnabled(enabled);
		// With no selected resource the summary stays disabled even when the panel is enabled.
		resourcePanel.setEnabled(enabled && controlStructureTree.getSelectedResource() != null);
	}

	public void clean() {
		setGroup(null);
	}

	public void cleanAndDisable() {
		clean();
		setEnabled(false);
	}

	private void controlStructureTreeValueChanged(TreeSelectionEvent evt) {
		Resource resource = controlStructureTree.getSelectedResource();
		if (resource != null) {
			resourcePanel.displayResource(resource);
		} else {
			resourcePanel.deleteResourcePanel();
		}
	}

	/** The group whose own resource is the given one, searched from the root group. */
	private Group getGroupOf(Group parent, Resource resource) {
		// A depth-first search over the child groups. It returns the first group, the root
		// included, whose own resource is the very same object as the given one, compared with ==.
		// It returns null when the root is null or no group matches.
		if (parent == null || parent.getThisResource() == resource) {
			return parent;
		}
		for (int i = 0; i < parent.getNumChildrenGroups(); i++) {
			Group found = getGroupOf(parent.getChildGroupAt(i), resource);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void jButtonAddExecutiveActionPerformed(ActionEvent evt) {
		// A selection that is no group's own resource gives null and the error below.
		Group parent = getGroupOf(group, controlStructureTree.getSelectedResource());
		if (parent == null) {
			JOptionPane.showMessageDialog(this, "Select the group where to add the XdaqExecutive", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		XdaqExecutiveResource executive = new JDialogXdaqExecutive().getXdaqExecutive();
		// A null result from the dialog leaves the group unchanged.
		if (executive != null) {
			try {
				// The new executive takes the directory of the root group, not that of the group
				// it is added to.
				executive.setDirectory(group.getDirectory());
				parent.addChildResource(executive);
			} catch (ResourceException e) {
				JOptionPane.showMessageDialog(this, "Can not add this XdaqExecutive : " + e, "Error", JOptionPane.ERROR_MESSAGE);
			} catch (GroupException e) {
				JOptionPane.showMessageDialog(this, "Can not add this XdaqExecutive : " + e, "Error", JOptionPane.ERROR_MESSAGE);
			}
			// The tree is redrawn after the attempt, whether adding succeeded or not.
			controlStructureTree.displayControlStructureTree(group);
		}
	}

	private void jButtonAddApplicationActionPerformed(ActionEvent evt) {
		Resource selected = controlStructureTree.getSelectedResource();
		// instanceof is false for null, so this also rejects an empty selection.
		if (!(selected instanceof XdaqExecutiveResource)) {
			JOptionPane.showMessageDialog(this, "Select the XdaqExecutive where to add the XdaqApplication", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		XdaqExecutiveResource executive = (XdaqExecutiveResource) selected;
		XdaqApplicationResource application = new JDialogXdaqApplication().getXdaqApplication();
		if (application != null) {
			try {
				application.setDirectory(group.getDirectory());
				// addApplication does not set the back link, so it is set here before the
				// application is added.
				application.setXdaqExecutiveResourceParent(executive);
				executive.addApplication(application);
			} catch (ResourceException e) {
				JOptionPane.showMessageDialog(this, "Can not add this XdaqApplication : " + e, "Error", JOptionPane.ERROR_MESSAGE);
			}
			// Only the summary is refreshed here; the tree is not redrawn.
			resourcePanel.displayResource(executive);
		}
	}

	/** The dialog builds a new executive; its fields are copied back so applications, end points and connections stay. */
	private void jButtonEditActionPerformed(ActionEvent evt) {
		Resource selected = controlStructureTree.getSelectedResource();
		if (!(selected instanceof XdaqExecutiveResource)) {
			JOptionPane.showMessageDialog(this, "Select the XdaqExecutive to edit", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		XdaqExecutiveResource executive = (XdaqExecutiveResource) selected;
		XdaqExecutiveResource edited = new JDialogXdaqExecutive(executive, true).getXdaqExecutive();
		if (edited != null) {
			try {
				// Fields are copied onto the existing object so the group and tree keep the same
				// executive with its applications and end points. The name and directory are not
				// copied. A ResourceException part way through leaves the earlier fields already
				// changed.
				executive.setURI(edited.getURI());
				executive.setQualifiedResourceType(edited.getQualifiedResourceType());
				executive.setRole(edited.getRole());
				executive.setInstance(edited.getInstance());
				executive.setLogURL(edited.getLogURL());
				executive.setLogLevel(edited.getLogLevel());
				executive.setPathToExecutive(edited.getPathToExecutive());
				executive.setUnixUser(edited.getUnixUser());
				executive.setEnvironmentString(edited.getEnvironmentString());
				executive.setConfigFile(edited.getConfigFile());
				executive.setProperties(edited.getProperties());
				executive.setAttributes(edited.getAttributes());
			} catch (ResourceException e) {
				JOptionPane.showMessageDialog(this, "Can not edit this XdaqExecutive : " + e, "Error", JOptionPane.ERROR_MESSAGE);
			}
			resourcePanel.displayResource(executive);
		}
	}
}
