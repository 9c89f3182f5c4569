package rcms.utilities.swtemplate.db.data.template;

import java.util.Date;

/**
 * A node of the template tree, i.e. one row of the SWTemplateSet table: a folder or a
 * SWTemplateSet. Folder paths end with "/" ("/a/b/"), SWTemplateSet paths do not ("/a/b/set").
 */
public class TemplateNode {

	/** id in the database, below 1 if the node is not stored */
	private int id = 0;
	/**
	 * Starts as "" and setName rejects null, so name is never null; isFullFilled calls equals on
	 * it without a null check.
	 */
	private String name = "";
	/** parent folder, null at the top level */
	private TemplateNode parent = null;
	private Date creationDate = null;
	private Date modificationDate = null;
	private String description = null;
	/** true for a SWTemplateSet, false for a folder */
	private boolean linkedToSWTemplate = false;
	/**
	 * Null until setFullPath succeeds; once set, it always starts with "/".
	 */
	private String fullPath = null;

	public TemplateNode() {
	}

	/**
	 * Copy constructor; the parent is shared with the given node.
	 */
	public TemplateNode(TemplateNode node) throws TemplateNodeException {
		if (node == null) {
			throw new TemplateNodeException("Problem in TemplateNode : the node to copy is null");
		}
		id = node.id;
		name = node.name;
		// Dates are copied by reference too, so changing a Date object through one node also
		// changes it for the copy.
		parent = node.parent;
		creationDate = node.creationDate;
		modificationDate = node.modificationDate;
		description = node.description;
		linkedToSWTemplate = node.linkedToSWTemplate;
		fullPath = node.fullPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @throws TemplateNodeException if the name is null, empty or holds a "/"
	 */
	public void setName(String name) throws TemplateNodeException {
		// A "/" is refused because it separates the segments of fullPath.
		if (name == null || name.equals("") || name.indexOf('/') >= 0) {
			throw new TemplateNodeException("Problem in setName : the name '" + name + "' is null, empty or contains '/'");
		}
		this.name = name;
	}

	public TemplateNode getParent() {
		return parent;
	}

	public void setParent(TemplateNode parent) {
		this.parent = parent;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isLinkedToSWTemplate() {
		return linkedToSWTemplate;
	}

	public void setLinkedToSWTemplate(boolean linkedToSWTemplate) {
		this.linkedToSWTemplate = linkedToSWTemplate;
	}

	public String getFullPath() {
		return fullPath;
	}

	/**
	 * @throws TemplateNodeException if the path does not start with "/"
	 */
	public void setFullPath(String fullPath) throws TemplateNodeException {
		if (fullPath == null || !fullPath.startsWith("/")) {
			throw new TemplateNodeException("Problem in setFullPath : the path '" + fullPath + "' does not start with '/'");
		}
		this.fullPath = fullPath;
	}

	/**
	 * @return true if the node is a stored SWTemplateSet node with a name
	 */
	public static boolean isFullFilled(TemplateNode node) {
		// The default id of 0 counts as not stored, as does any negative id. Folders fail this
		// test even when stored and named.
		return node != null && node.id > 0 && !node.name.equals("") && node.linkedToSWTemplate;
	}

	@Override
	public String toString() {
		// Only the name, so two nodes in different folders with the same name print the same.
		return name;
	}
}
