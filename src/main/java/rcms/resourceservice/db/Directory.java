package rcms.resourceservice.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * One row of the Configurations table: a home directory, a directory or a version of a
 * configuration. Directory paths end with "/" (e.g. "/alice/evb/"), configuration paths do not.
 * Id and version are -1 while unknown.
 */
public class Directory implements Serializable {

	/**
	 * Bump only when a serialized form stops being compatible, since Directory objects are
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * isValid and isFullFilled treat any id of 0 or less as unset, not just -1.
	 */
	private int id = -1;

	private String name = null;

	private String user = null;

	private String fullPath = null;

	private Directory parent = null;

	private int version = -1;

	private String versionComment = null;

	private Date creationDate = null;

	private Date modificationDate = null;

	private boolean linkedToLightConfiguration = false;

	private boolean linkedToFullConfiguration = false;

	public Directory() {
	}

	/**
	 * Copy constructor; the parent is shared, not copied.
	 */
	public Directory(Directory directory) throws DirectoryException {
		// A null source gives the checked DirectoryException instead of a NullPointerException.
		if (directory == null) {
			throw new DirectoryException("Problem in Directory : the directory to copy is null ");
		}
		id = directory.id;
		name = directory.name;
		user = directory.user;
		fullPath = directory.fullPath;
		parent = directory.parent;
		version = directory.version;
		versionComment = directory.versionComment;
		// The Date objects are shared with the source, like the parent, so changing one through
		// either copy changes both.
		creationDate = directory.creationDate;
		modificationDate = directory.modificationDate;
		linkedToLightConfiguration = directory.linkedToLightConfiguration;
		linkedToFullConfiguration = directory.linkedToFullConfiguration;
	}

	/**
	 * A directory is valid when its id is set, or its full path and user are.
	 */
	public static boolean isValid(Directory directory) {
		// An id above 0 is enough on its own. Otherwise the path and the user must both be
		// non-empty. Name and version are never checked.
		return directory != null
				&& (directory.id > 0 || (directory.fullPath != null && !directory.fullPath.equals("")
						&& directory.user != null && !directory.user.equals("")));
	}

	/**
	 * True when the directory carries everything read from its row: id, name, user, path and
	 * version.
	 */
	public static boolean isFullFilled(Directory directory) {
		// Unlike isValid, this needs both id and version above 0, so a row with version -1 never
		// counts as fulfilled. It checks for null only; the setters already refuse empty strings.
		return directory != null && directory.id > 0 && directory.name != null && directory.user != null
				&& directory.fullPath != null && directory.version > 0;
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
	 * Name, user and path cannot be set back to null or "" through the setters; only the
	 * no-argument constructor leaves them null.
	 */
	public void setName(String name) throws DirectoryException {
		if (name == null || name.equals("")) {
			throw new DirectoryException("Problem in setName : the name is null or empty ");
		}
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) throws DirectoryException {
		if (user == null || user.equals("")) {
			throw new DirectoryException("Problem in setUser : the user is null or empty ");
		}
		this.user = user;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) throws DirectoryException {
		if (fullPath == null || fullPath.equals("")) {
			throw new DirectoryException("Problem in setFullPath : the full path is null or empty ");
		}
		this.fullPath = fullPath;
	}

	public Directory getParent() {
		return parent;
	}

	public void setParent(Directory parent) {
		this.parent = parent;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getVersionComment() {
		return versionComment;
	}

	public void setVersionComment(String versionComment) {
		this.versionComment = versionComment;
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

	/**
	 * True when either the light or the full link is set.
	 */
	public boolean isLinkedToConfiguration() {
		return linkedToLightConfiguration || linkedToFullConfiguration;
	}

	public boolean isLinkedToLightConfiguration() {
		return linkedToLightConfiguration;
	}

	public void setLinkedToLightConfiguration(boolean linkedToLightConfiguration) {
		this.linkedToLightConfiguration = linkedToLightConfiguration;
	}

	public boolean isLinkedToFullConfiguration() {
		return linkedToFullConfiguration;
	}

	public void setLinkedToFullConfiguration(boolean linkedToFullConfiguration) {
		this.linkedToFullConfiguration = linkedToFullConfiguration;
	}

	/**
	 * Two directories are equal when they name the same row: same id, user, path, name and
	 * version.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Directory)) {
			return false;
		}
		Directory d = (Directory) o;
		// Dates, version comment, link flags and parent are ignored. Two fresh instances, with id
		// and version -1 and null strings, compare equal.
		return id == d.id && version == d.version && Objects.equals(name, d.name) && Objects.equals(user, d.user)
				&& Objects.equals(fullPath, d.fullPath);
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals; keep the two in step.
		return Objects.hash(id, version, name, user, fullPath);
	}

	/**
	 * The name, as shown in the trees and tables.
	 */
	@Override
	public String toString() {
		// Returns null while no name has been set.
		return name;
	}
}
