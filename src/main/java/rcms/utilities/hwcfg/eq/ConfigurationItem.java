package rcms.utilities.hwcfg.eq;

/**
 * The base class for Configuration Items. A Configuration Item has at least a
 * name and a unique ID.
 * 
 */
public class ConfigurationItem implements Comparable<ConfigurationItem> {

    private final String _name;

    private final long _id;

    /**
     * The constructor for the ConfigurationItem.
     * 
     * @param name
     *            The name of the Configuration Item.
     * @param id
     *            The unique database ID of the Configuration Item.
     */
    public ConfigurationItem(String name, long id) {

        _name = name;
        _id = id;
    }

    /**
     * Returns the database ID of the Configuration Item.
     * 
     * @return The database ID.
     */
    public long getId() {

        return _id;
    }

    /**
     * Returns the name of the Configuration Item.
     * 
     * @return The name.
     */
    public String getName() {

        return _name;
    }
    
    public int compareTo(ConfigurationItem o) {

        // Orders by id only and ignores the name. Items with equal ids compare equal, so a TreeSet
        // keeps only one of them.
        return new Long(_id).compareTo(o.getId());
    }
}
