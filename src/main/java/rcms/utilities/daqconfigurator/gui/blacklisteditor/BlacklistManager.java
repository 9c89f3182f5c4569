package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.daqconfigurator.blacklistdb.Blacklist;
import rcms.utilities.daqconfigurator.blacklistdb.BlacklistDBConnection;
import rcms.utilities.daqconfigurator.blacklistdb.Host;
import rcms.utilities.daqconfigurator.blacklistdb.HostInfo;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;
import rcms.utilities.daqconfigurator.blacklistdb.Status;
import rcms.utilities.daqconfigurator.configurator.DaqConfiguratorConnectionHandler;
import rcms.utilities.daqconfigurator.configurator.PropertyFileReader;

/**
 * Holds the editable blacklist for one setup: the hosts on the loaded blacklist, pending add and
 * remove sets, and per-host comments. Nothing reaches the database until commitBlacklistToDb
 * succeeds.
 */
public class BlacklistManager {
	
	/****************************************************************************
	 * A static, global holding the available-status. Filled in constructor
	 * to save on db calls.
	 ****************************************************************************/
	private static Status available;
	
	/****************************************************************************
	 * A static, global holding the unavailable-status. Filled in constructor
	 * to save on db calls.
	 ****************************************************************************/
	private static Status unavailable;
	
	/****************************************************************************
	 * The current host snapshot. This snapshot is used to compare the database to
	 * the current state and should not change before a save operation.
	 ****************************************************************************/
	private Map<Long,HostInfo> snapshot;
	
	/****************************************************************************
	 * The current active setup.
	 ****************************************************************************/
	private Setup currentSetup;
	
	/****************************************************************************
	 * The current active blacklist.
	 ****************************************************************************/
	private Blacklist currentBlacklist;
	
	/****************************************************************************
	 * The status DB-values.
	 ****************************************************************************/
	private Map<Long,Status> statuses;
	
	/****************************************************************************
	 * The blacklist backing the JList in the GUI.
	 ****************************************************************************/
	private DefaultListModel blacklistModel;
	
	/****************************************************************************
	 * A set of hosts which are on the current blacklist.
	 ****************************************************************************/
	private Set<Host> blacklistHosts;
	
	/****************************************************************************
	 * A set of hosts which are available in the current setup.
	 ****************************************************************************/
	private Set<Host> availableHosts;
	
	/****************************************************************************
	 * A set of hosts which are unavailable in the current setup.
	 ****************************************************************************/
	private Set<Host> unavailableHosts;
	
	/****************************************************************************
	 * The set of hosts to add to the blacklist.
	 ****************************************************************************/
	private Set<Host> addChangeSet;
	
	/****************************************************************************
	 * The set of hosts to remove from the blacklist.
	 ****************************************************************************/
	private Set<Host> removeChangeSet;
	
	/****************************************************************************
	 * A set of comments for changed hosts.
	 ****************************************************************************/
	private Map<Long,String> changeCommentMap;
	
	/****************************************************************************
	 * The logger instance for this class.
	 ****************************************************************************/
	private static RCMSLogger logger = new RCMSLogger(BlacklistManager.class);
	
	/**
	 * Connects only when the shared connection is not already open, with the BLACKLIST settings of
	 * the connection properties file, then caches the status table and the two status rows used
	 * when writing host entries.
	 */
	public BlacklistManager() throws SQLException {
		// establish new database connection
		if ( ! BlacklistDBConnection.getInstance().isConnected() )
		{
			logger.warn("Connecting to the blacklist database of " + PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE);
			PropertyFileReader reader = new PropertyFileReader();
			reader.loadConnectionProperties(PropertyFileReader.CONFIGURATOR_PROPERTIES_FILE);
			new DaqConfiguratorConnectionHandler().openBlacklistConnection(reader);
		}
		
		statuses = Status.findAll();
		
		/* repopulate statics */
		available = Status.findByName(StatusEnum.AVAILABLE.name());
		// The statics are overwritten by every new instance, so all instances share the most
		// recently fetched values.
		unavailable = Status.findByName(StatusEnum.UNAVAILABLE.name());	
		
		/* allocate data structures */
		addChangeSet = new TreeSet<Host>();
		removeChangeSet = new TreeSet<Host>();
		changeCommentMap = new HashMap<Long,String>();
		blacklistModel = new DefaultListModel();
	}
	
	/**
	 * With a null blacklist, the latest blacklist for the setup is used. Both pending change sets
	 * are emptied, so unsaved edits are lost on every load.
	 */
	public void load(Blacklist blacklist, Setup setup)
	{
		try
		{
			/* establish blacklist */
			if(blacklist == null)
				blacklist = Blacklist.findLatest(setup);
			
			/* update mirrored host state */
			Map<Long,HostInfo> newSnapshot = HostInfo.findSnapshot(setup);
			
			// If an SQLException is thrown here, the host sets keep their earlier values, or stay
			// null on a first load. The load then stops without changing the shown state.
			Set<Host> newBlacklistHosts = Host.findBlacklistHosts(blacklist);
			availableHosts = Host.findHostsWithStatus( new Status(StatusEnum.AVAILABLE.name()) );
			// Any host whose status is not AVAILABLE counts as unavailable, not only those marked
			// UNAVAILABLE.
			unavailableHosts = Host.findHostsWithOtherStatus( new Status(StatusEnum.AVAILABLE.name()) );
			// The status look-ups span all setups; keep the hosts of this setup's snapshot.
			availableHosts.removeIf(h -> !newSnapshot.containsKey(h.getId()));
			unavailableHosts.removeIf(h -> !newSnapshot.containsKey(h.getId()));
			snapshot = newSnapshot;
			blacklistHosts = newBlacklistHosts;
			
		} 
		catch (SQLException e)
		{
			System.out.println("Could not load hosts for current blacklist.");
			e.printStackTrace();
			return;
		}
		
		currentSetup = setup;
		currentBlacklist = blacklist;
		/* load everything into GUI */
		
		// clear change sets
		addChangeSet.clear();
		removeChangeSet.clear();
		
		// now go through blacklist and sort them
		blacklistModel.removeAllElements();
		// Sorting by hostname first means each group below keeps alphabetical order. For example,
		// "ru-2", "bu-1", "ru-1" display as ru-1, ru-2, bu-1.
		List<Host> tempHostList = new ArrayList<Host>(blacklistHosts.size());
		tempHostList.addAll(blacklistHosts);
		Collections.sort(tempHostList, new Comparator<Host>() {
			@Override
			public int compare(Host o1, Host o2) {
				return o1.getHostname().compareTo(o2.getHostname());
			}
		});
		
		// display RUs first, then BUs, then FUs, then all remaining hosts
		for (Iterator<Host> iterator = tempHostList.iterator(); iterator.hasNext();) {
			Host host = iterator.next();
			// The prefix test ignores case. Each pass removes the hosts it takes, so a host is
			// listed only once and the last loop gets only what no prefix matched.
			if(host.getHostname().toLowerCase().startsWith("ru"))
			{
				blacklistModel.addElement(host);
				iterator.remove();
			}
		}
		for (Iterator<Host> iterator = tempHostList.iterator(); iterator.hasNext();) {
			Host host = iterator.next();
			if(host.getHostname().toLowerCase().startsWith("bu"))
			{
				blacklistModel.addElement(host);
				iterator.remove();
			}
		}
		for (Iterator<Host> iterator = tempHostList.iterator(); iterator.hasNext();) {
			Host host = iterator.next();
			if(host.getHostname().toLowerCase().startsWith("fu"))
			{
				blacklistModel.addElement(host);
				iterator.remove();
			}
		}
		
		for (Host host : tempHostList) {
			blacklistModel.addElement(host);
		}
	}
	
	/**
	 * Load newest blacklist for the given setup.
	 * 
	 * @param setup
	 */
	public void loadLatestBlacklistFromSetup( Setup setup )
	{
		try {
			load( Blacklist.findLatest(setup)  , setup);
		} catch (SQLException e) {
			System.out.println("Cannot load new blacklist.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Load a new blacklists from the current setup.
	 * 
	 * @param blacklist
	 */
	public void loadNewBlacklistFromCurrentSetup( Blacklist blacklist )
	{
		load(blacklist, currentSetup);
	}
	
	/**
	 * Add given host and comment to the blacklist.
	 * 
	 * @param host
	 * 
	 * @return true - if there was a change
	 */
	public boolean add( Host host , String comment )
	{
		if(host == null)
			return false;
		
		// Removing and reinserting at the same index keeps the list position and fires model
		// events so the renderer can recolour the row.
		int hostIndex = blacklistModel.indexOf(host);
		// re-insert the host at its position, or append it if not listed yet
		if(hostIndex != -1)
		{
			blacklistModel.remove(hostIndex);
			blacklistModel.insertElementAt(host, hostIndex);
		}
		else 
			blacklistModel.addElement(host);
		boolean changed = false;
		
		if (blacklistHosts.contains(host))
		{
			changed |= removeChangeSet.remove(host);
			changeCommentMap.remove(host.getId());
			
		}
		else
		{
			changed |= addChangeSet.add(host);
			changeCommentMap.put(host.getId(), comment);
		}
		return changed;
	}
	
	
	/**
	 * Remove the given host and comment from the blacklist.
	 * 
	 * @param host
	 * @param comment
	 * 
	 * @return true - if there was a change
	 */
	public boolean remove( Host host , String comment )
	{
		if(host == null)
			return false;
		
		int hostIndex = blacklistModel.indexOf(host);
		if(hostIndex != -1)
			blacklistModel.remove(hostIndex);
		
		boolean changed = false;
		
		if (blacklistHosts.contains(host))
		{
			changed |= removeChangeSet.add(host);
			changeCommentMap.put(host.getId(), comment);
		}
		else
		{
			changed |= addChangeSet.remove(host);
			changeCommentMap.remove(host.getId());
		}
		
		return changed;
	}
	
	/**
	 * Try to add all hosts from the comma separated list to the blacklist.
	 * 
	 * @param hosts a comma separated list of host
	 * @param comment the comment for this group of hosts
	 * @return true if blacklist was changed
	 * @throws Exception 
	 */
	public boolean addAll( String hosts , String comment ) throws Exception
	{
		if(hosts == null)
			return false;
		boolean changed = false;

		// An empty or trailing entry yields an empty name, which goes to findHost like any other.
		for (String host : hosts.split(",") )
		{
			String hostName = host.trim();
			try {
				Host hostInstance = Host.findHost(hostName);
				if(hostInstance == null)
					throw new Exception("Host "+hostName+" not in blacklist database.");
				
				boolean added = add(hostInstance,comment);
				changed |= added;
				if(added)
					System.out.println("BLACKLIST MANAGER -> HOST ADDED: "+ host);
				else
					System.out.println("BLACKLIST MANAGER -> HOST ALREADY ON BLACKLIST: "+ host);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return changed;
	}
	
	/**
	 * Try to remove all hosts from the comma separated list from the blacklist.
	 * 
	 * @param hosts a comma separated list of host
	 * @param comment the comment for this group of hosts
	 * @return true if blacklist was changed
	 * @throws Exception 
	 */
	public boolean removeAll( String hosts , String comment ) throws Exception
	{
		if(hosts == null)
			return false;
		boolean changed = false;

		for (String host : hosts.split(",") )
		{
			String hostName = host.trim();
			try {
				Host hostInstance = Host.findHost(hostName);
				if(hostInstance == null)
					throw new Exception("Host "+hostName+" not in blacklist database.");
				
				boolean removed = remove(hostInstance,comment);
				changed |= removed;
				if(removed)
					System.out.println("BLACKLIST MANAGER -> HOST REMOVED: "+ host);
				else
					System.out.println("BLACKLIST MANAGER -> HOST WAS NOT ON BLACKLIST: "+ host);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return changed;
	}
	
	
	/**
	 * @return the blacklist database backing the nfo-table
	 */
	public Blacklist getCurrentBlacklist()
	{
		return this.currentBlacklist;
	}
	
	/**
	 * Calculates the elements that are candidates (unavailable hosts that are currently NOT blacklisted)
	 * for adding to the blacklist.
	 * 
	 * @return a possibly empty set of hosts that can be added.
	 */
	public Set<Host> getAddSuggestions()
	{
		if(unavailableHosts == null)
			return null;
		if(blacklistHosts == null)
			return null;
		
		Set<Host> addSuggestions = new TreeSet<Host>( unavailableHosts );
		
		addSuggestions.removeAll(blacklistHosts);
		
		return addSuggestions;
	}
	
	
	/**
	 * Calculates the elements that are candidates (available hosts that are currently blacklisted)
	 * for removing from the blacklist.
	 * 
	 * @return a possibly empty set of hosts that can be removed.
	 */
	public Set<Host> getRemoveSuggestions()
	{
		if(availableHosts == null)
			return null;
		if(blacklistHosts == null)
			return null;
		
		Set<Host> removeSuggestions = new TreeSet<Host>( availableHosts );
		
		removeSuggestions.retainAll(blacklistHosts);
		
		return removeSuggestions;
	}
	
	
	/**
	 * Retrieves the color a host should have based on its current state.
	 * ADDED hosts will get pure GREEN
	 * REMOVED hosts will get pure RED
	 * all other hosts will get BLACK
	 * 
	 * @param host
	 * @return the color the host should have in the GUI
	 */
	public Color getColorForHost( Host host )
	{
		// A host cannot be in both change sets through add and remove, so the order of these
		// checks does not matter.
		if(addChangeSet.contains(host))
			return Color.GREEN;
		
		if(removeChangeSet.contains(host))
			return Color.RED;
		
		return Color.BLACK;
	}
	
	/**
	 * Retrieve the model backing the JList.
	 * 
	 * @return DefaultListModel with the content of the JList
	 */
	public ListModel getModel()
	{
		return blacklistModel;
	}
	
	/**
	 * Check if the database state was modified externally. If so, we won't overwrite the
	 * database.
	 * 
	 * @return true if database changed externally
	 * @throws SQLException 
	 */
	public boolean hasSnapshotChanged( Map<Long,HostInfo> otherMap ) throws SQLException
	{
		/* create new host snapshot */
		Map<Long,HostInfo> newSnapshot = HostInfo.findSnapshot(currentSetup);
		
		TreeSet<HostInfo> backingSet = new TreeSet<HostInfo>(otherMap.values());
		
		if(!backingSet.containsAll( newSnapshot.values() ) )
			return true;
		
		return false;
	}
	
	/**
	 * Check if the given host is on the latest blacklist
	 * 
	 * @param host
	 * @return true when host is on the blacklist
	 */
	public boolean isHostBlacklisted( Host host )
	{
		// The effective state is the loaded blacklist minus pending removals plus pending
		// additions.
		boolean old = blacklistHosts.contains(host) & ! removeChangeSet.contains(host);
		return old | addChangeSet.contains(host);
	}
	
	/**
	 * Try to commit all changes made to hosts. Also adds a new blacklist to the blacklist
	 * database. All host information in the nfo-table reference this new blacklist.
	 * 
	 * @param comment
	 * @return true of commit was successful
	 */
	@SuppressWarnings("null")
	public boolean commitBlacklistToDb(String comment)
	{
		BlacklistDBConnection INSTANCE = BlacklistDBConnection.getInstance();
		Long lockUserId = null;
		
		/* cannot commit without a blacklist comment */
		if(comment == null)
			return false;
		
		/* no need to commit if there are no changes */
		if(addChangeSet.size() == 0 && removeChangeSet.size() == 0)
			return false;
		
		try
		{
			/* 0 ) Reconnect if possible */
			
			if(!INSTANCE.isConnected())
				INSTANCE.reconnect();
			
			/* 1 ) Begin Transaction */
			
			INSTANCE.beginTransaction();
			
			/* new Blacklist param */
			Long setupId = currentSetup.getId();
			// The new tag is one above the latest stored tag for the setup. For example, latest
			// tag 7 gives 8.
			Long newTag = Blacklist.findLatest(currentSetup).getTag() + 1L;
			String newUser = System.getProperty("user.name");
			String newComment = comment;
			Blacklist newList = new Blacklist(setupId, newTag, newUser ,newComment);
			
			/* 2 ) Create new blacklist */
			newList.insert();
			/* get the inserted list to get list id */
			Blacklist insertedList = Blacklist.findAdded();
			
			// Despite its name, this set collects the hosts that end up on the new blacklist: the
			// kept hosts plus the pending additions.
			Set<Long> removeHostIds = new HashSet<Long>();
			/* 3 ) Insert new blacklist entries and assemble removal set*/
			
			for (Host host : blacklistHosts)
			{
				if(removeChangeSet.contains(host))
					continue;
				host.insertToNewestBlacklist();
				removeHostIds.add( host.getId() );
			}
			
			for (Host host : addChangeSet)
			{
				host.insertToNewestBlacklist();
				removeHostIds.add( host.getId() );
			}
			
			/* 4 ) Check all hosts in the snapshot for changes into available state - insert entries in nfo-table */
			Map<Long,HostInfo> snapshotUpdates = new HashMap<Long,HostInfo>();
			for (HostInfo snapshotnfo : snapshot.values()) {
				Long hostId = snapshotnfo.getHostId();
				Long pcId = snapshotnfo.getPcId();
				String user = System.getProperty("user.name");
				String infoComment = "";
				if ( changeCommentMap.containsKey( hostId ) )
					infoComment = changeCommentMap.get(hostId);
				
				// Snapshot statuses are resolved through the cached status map filled in the
				// constructor.
				String snapStatus = statuses.get( snapshotnfo.getStatusId() ).getStatus();
				String availName = StatusEnum.AVAILABLE.name();
				String unavailName = StatusEnum.UNAVAILABLE.name();
				
				/* see if host needs insertion */
				if (removeHostIds.contains( snapshotnfo.getHostId() ) )
				{
					// A blacklisted host gets a new UNAVAILABLE entry only when it is currently
					// AVAILABLE. In the other branch, a non-blacklisted host gets an AVAILABLE
					// entry only when it is UNAVAILABLE. Other statuses are left untouched.
					if(snapStatus.equals(availName) ) // nfo-entry to be created
					{
						Long statusId = unavailable.getId(); // unavailable
						HostInfo nfo = new HostInfo(hostId, pcId, statusId, user, infoComment);
						nfo.insert();
						
						/* get the newly created info and update snapshot */
						HostInfo newNfo = HostInfo.findAdded();
						// Snapshot updates are collected here and applied only after the commit.
						snapshotUpdates.put( newNfo.getHostId() , newNfo );
					}
				}
				else
				{
					if(snapStatus.equals(unavailName) ) // nfo-entry to be created
					{
						Long statusId = available.getId(); // available
						HostInfo nfo = new HostInfo(hostId, pcId, statusId, user, infoComment);
						nfo.insert();
						
						/* get the newly created info and update snapshot */
						HostInfo newNfo = HostInfo.findAdded();
						snapshotUpdates.put( newNfo.getHostId() , newNfo );
					}
				}
			}
			
			/* 5 ) Commit Transaction */
			INSTANCE.commitTransaction();
			snapshot.putAll(snapshotUpdates);
			
			// The current blacklist is switched only after a successful commit. The change sets
			// are not cleared here.
			currentBlacklist = insertedList;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			
			logger.error("Cannot execute save action!",e);
			handleException(INSTANCE);
			return false;
		}
		catch (Exception e)
		{
			logger.error("Unknown exception during save action!",e);
			handleException(INSTANCE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Rollback failures are logged and otherwise swallowed.
	 */
	private void handleException( BlacklistDBConnection connection )
	{
		try
		{
			connection.rollbackTransaction();
		}
		catch (SQLException e1)
		{
			logger.error("Cannot rollback save transaction!",e1);
			e1.printStackTrace();
			return;
		}
	}
	
}
