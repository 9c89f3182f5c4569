package rcms.utilities.daqconfigurator.configurator.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The TIDService class takes care of TIDs assignment.
 * 
 * 
 */
public class TIDService {

    /**
     * Overridden to 100 by the constructor, so global TIDs actually start at 100.
     */
    private int nextFreeGlobalTID = 1; // globalTIDs are assigned counting up

    /**
     * Each value is the next TID to hand out for that slice, one below the last one given.
     */
    Map<String, Integer> nextFreeSliceTIDs = null; // sliceTIDs are assigned
                                                   // counting down, starting at
                                                   // 0xfff. There is one
                                                   // counter per sliceName.

    private static final int MAX_TID = 4095; // = 0xfff;

    public TIDService() {
        nextFreeGlobalTID = 100;
        nextFreeSliceTIDs = new HashMap<String, Integer>();
    }

    /**
     * 
     * @return next free globalTID. IDs are assigned counting up, starting at 100
     * @throws TIDException
     *             if the TID would be conflicting with a slice TID
     */
    public int getNextGlobalTID() throws TIDException {
        // Global TIDs grow upward and must stay below every slice TID in use; the failing call
        // leaves the counter unchanged.
        if (nextFreeGlobalTID < getSmallestSliceTID())
            return nextFreeGlobalTID++;
        throw new TIDException("Out of TIDs. Cannot get a new global TID. nextFreeGlobalTID = " + nextFreeGlobalTID + "; smallest Slice TID = "
                + getSmallestSliceTID());
    }

    /**
     * 
     * @param sliceName
     * @return the next available sliceTID (counted down, starting at 0xfff = 4095).
     * @throws TIDException if the TID would be conflicting with a global TID.
     *         How many TIDs you can obtain from this method depends on how
     *         many global TIDs are used, and if other slices got TIDs from
     *         this method before.
     */
    public int getNextSliceTID(String sliceName) throws TIDException {
        // if there is no TID for this slice yet, create one ...
        if (!nextFreeSliceTIDs.containsKey(sliceName))
            nextFreeSliceTIDs.put(sliceName, MAX_TID);

        // A new slice starts at 4095, so with two slices both get 4095 first; slice TIDs are
        // unique only within a slice.
        int candidateTID = nextFreeSliceTIDs.get(sliceName);
        // Allowed down to nextFreeGlobalTID itself, since that value is not yet given out.
        if (candidateTID >= nextFreeGlobalTID) {
            nextFreeSliceTIDs.put(sliceName, candidateTID -1);
            return candidateTID;
        }
        throw new TIDException("Out of TIDs. Cannot get a new slice TID for slice '" + sliceName + "'. nextFreeSliceTID = "
                + candidateTID + "; highest global TID " + (nextFreeGlobalTID -1));
    }


    /**
     * 
     * @return the smallest slice TID in use, or MAX_TID + 1 if no
     *         TIDs are in use yet.
     */
    private int getSmallestSliceTID() {
        // Starting at MAX_TID and adding one gives 4096 when no slice exists. Each stored value is
        // one below the smallest TID given, so +1 yields the smallest TID in use; e.g. stored 4093
        // means 4094 was the last one given.
        int candidate = MAX_TID;
        for (Iterator iter = nextFreeSliceTIDs.values().iterator(); iter.hasNext();) {
            int nextTID = (Integer)iter.next();
            if (nextTID < candidate) candidate = nextTID;
        }
        return candidate +1;
    }
    
    public String getStatus() {
        String result = "TIDService status: "; 
        result += "Largest global TID=" + (nextFreeGlobalTID - 1) + "; ";
        result += "smallest Slice TID=" + getSmallestSliceTID() + "; ";
        // Count of TIDs still free between the two ranges; e.g. global next 100 and smallest slice
        // 4094 gives 3994.
        result += "free TIDs:" + (getSmallestSliceTID()-nextFreeGlobalTID) + ";";
        return result;
    }

    /**
     * @return the slice of a DAQ unit role "..._SLICE_n", i.e. "n", or null for a role outside
     *         any slice
     */
    public static String getSliceName(String role) {
        int i = role == null ? -1 : role.lastIndexOf("_SLICE_");
        return i < 0 ? null : role.substring(i + "_SLICE_".length());
    }

}
