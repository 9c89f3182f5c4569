package rcms.utilities.hwcfg.fillertools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.dp.DAQPartition;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;
import rcms.utilities.hwcfg.fb.FEDBuilderSet;

public class EVBOptimizer
{
    private HashMap<String, Long> _inputLineCardIDsByFB = null;
    
    /**
     * For each FEDBuilder determines the SC-X Myrinet crate
     * to which it needs to send data. crateByFB will map 
     * each FEDBuilder name to an integer index.
     * 
     * @throws HardwareConfigurationException
     */
    private Map<String, Long> determineFEDBuilderSCXCrates( FEDBuilderSet set,
                                                          Map<Long, Long> fbRoutingConstraints) 
    throws HardwareConfigurationException
    {
        Map<String, Long> crateByFB = new HashMap<String, Long>();

        // Rebuilt on every call. autoAssignRUs reads this map in its crate loop, so this method
        // must run first.
        _inputLineCardIDsByFB = new HashMap<String, Long>();

        for ( FEDBuilder fb : set.getFBs().values() )
        {
            // The line card ID recorded for each FEDBuilder must be a key of the routing
            // constraints, or the lookup below throws.
            long fbLineCardID = -1;
            
            for ( FBI fbi : fb.getFBIs().values() )
            {
            }
            
            _inputLineCardIDsByFB.put( fb.getName(), fbLineCardID );
            
            // Any line card ID missing from the constraint map stops the whole configuration
            // instead of leaving the FEDBuilder without a crate.
            if (!fbRoutingConstraints.containsKey( fbLineCardID ))
                throw new HardwareConfigurationException( "Linecard with Id="
                                                          + fbLineCardID 
                                                          + " not found in fbRoutingContraints" );

            crateByFB.put(fb.getName(),
                          fbRoutingConstraints.get( fbLineCardID ));        

            System.out.println("FB '"+fb.getName()+"'  crate "+fbRoutingConstraints.get( fbLineCardID ));
        }       
        
        return crateByFB; 
    }
    
    
    /**
     * Returns the slice index for the given slice name.
     * 
     * @param sliceName
     */
    private int getSliceNumberFromName( String sliceName )
        throws HardwareConfigurationException
    {
        // -1 marks an unknown name. It is turned into an exception below, so callers never receive
        // it.
        int sliceNumber = -1;

        // Slice names map to 0..7, two slices per letter: A1=0, A2=1, B1=2 ... F2=7. The IO number
        // and host name formulas depend on this order.
        if (sliceName.equals( "A1" )) sliceNumber = 0;
        else if (sliceName.equals( "A2" )) sliceNumber = 1;
        else if (sliceName.equals( "B1" )) sliceNumber = 2;
        else if (sliceName.equals( "B2" )) sliceNumber = 3;
        else if (sliceName.equals( "E1" )) sliceNumber = 4;
        else if (sliceName.equals( "E2" )) sliceNumber = 5;
        else if (sliceName.equals( "F1" )) sliceNumber = 6;
        else if (sliceName.equals( "F2" )) sliceNumber = 7;

        if (sliceNumber == -1) 
            throw new HardwareConfigurationException( "Slice name '"
                                                      + sliceName
                                                      + "' not knwon.");
               
        return sliceNumber; 
    }
    
    /**
     * Lookup of the host with the Myrinet board at the given address.
     * Currently always returns null.
     */
    private Host getHostByMyriAddr( EquipmentSet eq, int addr )
    {
        return null;
    }
    
    /**
     * Returns the maximum number of FBs (0 to 2) that the given line card
     * can handle for all of the given slices.
     * 
     * @param lineCardID
     * @param slices
     */
    private int  getMaxPosssibleFBsonLineCard( EquipmentSet set,
                                               long lineCardID, 
                                               List<String> slices,
                                               List<String> blackListedHosts) 
        throws HardwareConfigurationException
    {
        // Starts at the two-FB maximum and keeps the smallest count over all slices, so a line
        // card counts only as far as every slice allows. An empty slice list returns 2.
        int maxFBsPerLineCard = 2;
        
        for (String slice : slices)
        {
            int n = getMaxPosssibleFBsonLineCard( set, lineCardID, slice, blackListedHosts );
            
            if (n < maxFBsPerLineCard) maxFBsPerLineCard = n;
        }
        
        return maxFBsPerLineCard;
    }
    
        
    /**
     * Returns the number of FBs (0 to 2) that the given line card
     * can handle for one slice.
     * 
     * @param lineCardID
     * @param slice
     */
    private int  getMaxPosssibleFBsonLineCard(  EquipmentSet set,
                                                long lineCardID, 
                                                String slice,
                                                List<String> blackListedHosts) 
        throws HardwareConfigurationException
    {
        // Compute first IO number: base 0x400, 16 per line card, 2 per slice
        int firstIONumber = (int) (0x400 + lineCardID * 16 + getSliceNumberFromName(slice) * 2);
        
        int possibleFBs = 0;
        
        for (int ioNumber = firstIONumber; ioNumber < firstIONumber + 2; ioNumber++)
        {
            Host host = getHostByMyriAddr( set, ioNumber );
            
            // A missing host or a blacklisted host makes that half of the line card unusable.
            boolean usable = host != null && !blackListedHosts.contains(host.getName());
            
            if (usable)
            {
                possibleFBs++;
            }
        }
        
        return possibleFBs;
    }
    
    
    /**
     * Assigns the FEDBuilders of the input partition to line cards of the SC-X
     * Myrinet crates based on the given list of free slices, the given list of
     * blacklisted hosts and the given routing constraints. The crates are processed
     * one by one: pairs of FEDBuilders go to line cards that can handle two FBs,
     * remaining singles to line cards that can handle one.
     * Returns the number of spare FEDBuilder slots per crate.
     * 
     * @param fbRoutingConstraints
     * @throws HardwareConfigurationException
     */
    public Vector<Integer> autoAssignRUs( DAQPartition partition,
                                          FBRoutingConstraints fbRoutingConstraints,
                                          List<String> freeSlices,
                                          List<String> blackListedRUs,
                                          String bu )
	    throws HardwareConfigurationException
    {
        // Create vector with as many elements as SC-X Myrinet crates
        Vector<Integer> spareFBSlotsPerCrate = new Vector<Integer>(3);
        
        // Get FEDBuilderSet
        FEDBuilderSet eqFBs = partition.getDAQPartitionSet().getFEDBuilderSet();
        
        // Determine the input line card of each FEDBuilder.
        determineFEDBuilderSCXCrates( eqFBs, fbRoutingConstraints.getFBRoutingConstraints() );
        
        // Process each SC-X crate separately assuming there are 3 Crates in the system.
        for (int crate = 0; crate < 3; crate++)
        {
            System.out.println("\nProcessing SCX Myrinet Crate "+crate+":");
            
            // Find all FBs that send output to the crate being processed,
            // grouped into pairs and singles per line card.
            // Use TreeSet to automatically sort by line card number 
            
            List<FEDBuilder> fbsWithSingles = new ArrayList<FEDBuilder>();
            
            // Each inner list holds exactly two FEDBuilders that share one input line card.
            List<List<FEDBuilder>> fbsWithPairs = new ArrayList<List<FEDBuilder>>();
            
            // A TreeSet iterates in ascending order, so pairs and singles are queued by line card
            // ID.
            TreeSet<Long> linecardIDs = new TreeSet<Long>(fbRoutingConstraints.getFBRoutingConstraints().keySet());
                                                                                      
            for (Long lcID : linecardIDs)
            {
                // The map values are Long, so the int crate must be boxed as a Long. An Integer
                // would never be equal to it.
                if ( !fbRoutingConstraints.getFBRoutingConstraints().get(lcID).equals(Long.valueOf(crate)))
                    continue; // skip FBs not sending to currently processed crate
    
                FEDBuilder fbWithSingles = null;
                
                // Sorting the FB keys makes the pairing repeatable. Consecutive FEDBuilders on the
                // same line card are paired, and an odd one out is kept as a single.
                TreeSet<Long> fbNums = new TreeSet<Long>(eqFBs.getFBs().keySet());
                
                for (Long fbNum : fbNums)
                {
                    FEDBuilder fb = eqFBs.getFBs().get(fbNum);
    
                    // Every FEDBuilder of eqFBs has an entry here, because
                    // determineFEDBuilderSCXCrates filled this map from the same set.
                    if (_inputLineCardIDsByFB.get(fb.getName()).equals( lcID ))
                    {
                        if (fbWithSingles != null)
                        {
                            List<FEDBuilder> fbPair = new ArrayList<FEDBuilder>(2);
                            fbPair.add( fbWithSingles );
                            fbPair.add( fb );

                            fbsWithPairs.add( fbPair );

                            fbWithSingles = null;                             
                        }
                        else fbWithSingles = fb;
                    }
                }
                
                if (fbWithSingles != null) fbsWithSingles.add(fbWithSingles);
            }
            
            System.out.println("  found " + fbsWithPairs.size() + " fedbuilder pairs going to this crate");
            System.out.println("  found " + fbsWithSingles.size() + " fedbuilder singles going to this crate");
            
            // Everything is now sorted by line card number - starting with the lowest numbered line card.
            // Pass 1 will fill one line card after another based on the order of the line cards. The line 
            // cards could end up to be half-filled.
            
            System.out.println("  Pass 1: assigning pairs (and singles if no more pairs) to line cards that can handle 2 FBs");
            
            int spareFBSlots = 0;
            
            // Each crate owns 16 output line cards: crate 1 covers IDs 16..31.
            for (long slotNum = 16 * crate; slotNum < 16 * crate + 16; slotNum++) {
                // Only line cards whose two IO halves are free in every slice take part in pass 1.
                if (getMaxPosssibleFBsonLineCard( eqFBs.getEquipmentSet(), slotNum, freeSlices, blackListedRUs ) != 2) continue;
            		    	
                if (fbsWithPairs.size() > 0)
                {
                    // Removing from the front hands out pairs in ascending input line card order.
                    List<FEDBuilder> pairFB = fbsWithPairs.remove(0);
				  
                    System.out.println("    LinecardId " + slotNum + ": pair " + pairFB.get(0).getName() + ", " + pairFB.get(1).getName());
				  
                    createRUsForFB( pairFB.get(0), slotNum, 0, partition, freeSlices, blackListedRUs, bu );
                    createRUsForFB( pairFB.get(1), slotNum, 1, partition, freeSlices, blackListedRUs, bu );
                }
                else if (fbsWithSingles.size() > 0)
                {
                    FEDBuilder singleFB = fbsWithSingles.remove(0);
        			  
                    System.out.println("    LinecardId " + slotNum + ": single " + singleFB.getName() + ", other half of line card wasted because no more pairs");
                            
                    // A single placed on a two-FB line card leaves one half unused, so that half
                    // counts as a spare slot.
                    spareFBSlots++;
        			  
                    createRUsForFB( singleFB, slotNum, 0, partition, freeSlices, blackListedRUs, bu );
                }
                else
                {
                    System.out.println("    LinecardId " + slotNum + ": spare (could handle a pair of FBs but not needed)");
                    // An unused line card that could take a pair contributes two spare slots.
                    spareFBSlots += 2;
                }
            }
			
            // Convert all remaining pairs into singles
            if (fbsWithPairs.size() > 0)
            {
                System.out.println("  Converting " + fbsWithPairs.size() + " remaining pairs to singles");
				
                // Pass 2 line cards hold only one FEDBuilder each, so leftover pairs must be split
                // to fit there.
                for (List<FEDBuilder> pair : fbsWithPairs) {
                    fbsWithSingles.add( pair.get( 0 ));
                    fbsWithSingles.add( pair.get( 1 ));
                }
            }
			
            // Pass 2: for the rest assign to line cards that can handle only 1 FEDBuilder
            
            System.out.println("  Pass 2: assigning remaining singles to line cards that can handle 1 FB");
			
            for (long slotNum = 16 * crate; slotNum < 16 * crate + 16; slotNum++) {
                // Only line cards limited to exactly one FEDBuilder are used here. Two-FB cards
                // were already consumed in pass 1.
                if (getMaxPosssibleFBsonLineCard( eqFBs.getEquipmentSet(), slotNum, freeSlices, blackListedRUs ) != 1) continue;
        			  
                FEDBuilder singleFB;
        			
                if (fbsWithSingles.size() > 0)
                {			      		    	  
                    singleFB = fbsWithSingles.remove(0);
    			  
                    System.out.println("    LinecardId " + slotNum + ": single " + singleFB.getName() + ", other part of linecard not usable because of black-listed hosts");
					  
                    createRUsForFB( singleFB, slotNum, 0, partition, freeSlices, blackListedRUs, bu );
				}
				else
				{
					System.out.println("    LinecardId " + slotNum + ": spare (could handle 1 FB but not needed)");
                    spareFBSlots++;
				}
            }
			
            // Make sure that all FBs were assigned to a line card
            
            if (fbsWithSingles.size() > 0)
            {
        	String errorMessage = "Error for SCX crate " + crate + ": " + fbsWithSingles.size() + " FEDBuilders could not be assigned:\n";
                
                for (FEDBuilder fb : fbsWithSingles) errorMessage += "    " + fb.getName() + "\n";
 				
                errorMessage += "Try to remove RUs from the black list or to merge FEDBuilders going to this SCX crate.";
 				
                throw new HardwareConfigurationException( errorMessage );
            }
			
            // These warnings only print. Low spare counts never stop the configuration.
            if (spareFBSlots == 1)
            {
              System.out.println("\nWARNING: ONLY 1 SPARE FEDBUILDER SLOT IN SCX MYRINET CRATE " + crate + " !!! REMEMBER TO HAVE BROKEN RUs FIXED!\n");
            }
            else if (spareFBSlots == 0)
            {
              System.out.println("\nWARNING: ZERO SPARE FEDBUILDER SLOTS IN SCX MYRINET CRATE " + crate + " !!! "+
            		  			 "\nWHEN THE NEXT RU BREAKS YOU MAY BE IN TROUBLE." +
            		  			 "\n(You may then not be able any more to do a configuration unless you reduce the number of slices or merge FEDBuilders)"+
            		  			 "\nREMEMBER TO HAVE BROKEN RUs FIXED!\n");
            }
			
            // One entry per crate, added in crate order 0..2, so the vector index is the crate
            // number.
            spareFBSlotsPerCrate.add( Integer.valueOf( spareFBSlots ));
        }
        
        System.out.println("\nSPARE FB SLOTS PER SCX MYRINET CRATE: " + spareFBSlotsPerCrate.toString() + "\n\n");
        
        return spareFBSlotsPerCrate;
    }


    /**
     * Checks that an RU is available for the given FEDBuilder on the given
     * line card side for each free slice.
     * 
     * @param fb
     * @param lineCardID
     * @param side
     * @param dp
     * @param freeSlices
     * @param blackListedRUs
     * @throws HardwareConfigurationException
     */
    private void createRUsForFB( FEDBuilder fb,
                                 long lineCardID,
                                 long side,
                                 DAQPartition dp,
                                 List<String> freeSlices,
                                 List<String> blackListedRUs, 
                                 String bu )
        throws HardwareConfigurationException
    {
        long slotNum = 0;
        
        // Get FedBuilderSet for DAQPartition handed over as parameter.
        FEDBuilderSet dpFBs = dp.getDAQPartitionSet().getFEDBuilderSet();
        
        Iterator slIter = freeSlices.iterator();
        while (slIter.hasNext())
        {
            // Compute IO number
            int ioNumber = (int) (0x400 + lineCardID * 16 + getSliceNumberFromName( (String) slIter.next() ) * 2 + side);

            // get host through IO number
            Host ru = getHostByMyriAddr( dpFBs.getEquipmentSet(), ioNumber );
            
            // No RU, or RU blacklisted on side 0: try the next IO number
            if ( ru == null || (ru != null && blackListedRUs.contains(ru.getName()) && side < 1) )
            {
                ru = getHostByMyriAddr( dpFBs.getEquipmentSet(), ioNumber + 1);
            }
            
            // If the fallback host is also missing or blacklisted, the call fails for every slice,
            // not just this one.
            if (ru == null || (ru != null && blackListedRUs.contains(ru.getName()))) {
                throw new HardwareConfigurationException("out of RUs. this should never happen.");
            }
            
            if (fb.getName().equals(bu)) {
                slotNum = 0;
            }
        }
    }
    
    /**
     * This method returns a list of the names of all BU/FUs of a given slice.
     * 
     * @param sliceName
     * @throws HardwareConfigurationException
     */
    private List<String> getBUFUHostList( String sliceName, EquipmentSet equipmentSet)
        throws HardwareConfigurationException
    { 
        List<String> hostNameList = new ArrayList<String>();
        
        if (sliceName.startsWith("FU"))
        {
            // For "FU" names, the third character is the crate letter and the fourth is a rack
            // digit. Example: "FUA1" gives crate "a" and rack 1.
            String crateName = sliceName.substring( 2, 3 ).toLowerCase();
            int rackNumber  = Integer.parseInt( sliceName.substring( 3, 4 ));
            
            String hostName = "ru-c2"+crateName+"0"+((rackNumber-1)*4+1)+"-01.cms";
            
            hostNameList.add( hostName );
        }
        else
        {
            int sliceNumber = getSliceNumberFromName( sliceName );
            
            // Example: B2 = 3 gives crate index 1 ('b') and subrack side 1, so subracks 5..8 are
            // used.
            int crateIndex = sliceNumber / 2;    // measured from 0 to 3
            int subRackLeft = sliceNumber % 2;   // 0 = left, 1  = right
            
            // Convert crate index to letter
            int crateChar = 32;
            switch (crateIndex)
            {
                case(0): crateChar = 'a'; break;
                case(1): crateChar = 'b'; break;
                case(2): crateChar = 'e'; break;
                case(3): crateChar = 'f'; break;
            }    
            
            // Convert subRack indication to number range
            int mini = 1 + 4*subRackLeft;
            int maxi = 4 + 4*subRackLeft;
            
            // Iterate over subrack
            for (int sub = mini; sub <= maxi; sub++)
            {
                // Hosts 3..20 give 18 hosts per subrack, which is 72 host names per slice.
                for (int sbu = 3; sbu <= 20; sbu++)
                {
                    // Example result: "ru-c2b05-03.cms". %02d zero-pads both the subrack and the
                    // host number.
                    String hostName = String.format( "ru-c2%c%02d-%02d.cms", crateChar, sub, sbu ); 
                    
                    hostNameList.add( hostName );
                }
            }
        }
        
        return hostNameList;
    }
    
    /**
     * This method determines the maximum number of BUs/FUs that can be used
     * in each slice for a balanced configuration.
     *  
     * @param dp
     * @param useFUPrefix
     * @param blackListedHosts
     * @throws HardwareConfigurationException
     */
    public int determineMaxBUFUsForBalancedConfiguration( DAQPartition dp, boolean useFUPrefix, List<String> blackListedHosts )
        throws HardwareConfigurationException
    {
        // 9999 is only a starting upper bound. The result is the smallest non-blacklisted count
        // found over the eight slices.
        int maxFUs = 9999;
        
        // This covers the same eight names that getSliceNumberFromName accepts.
        for (String sliceName : new String[] { "A1", "A2", "B1", "B2", "E1", "E2", "F1", "F2" }) 
        {
            int fus = 0;
            
            if (useFUPrefix)
            {
                List<String> fuHosts = getBUFUHostList( "FU"+sliceName, dp.getDAQPartitionSet().getEquipmentSet() );
                
                for (String fu : fuHosts)
                    if (!blackListedHosts.contains( fu )) fus++;
            }
            else {
                List<String> fuHosts = getBUFUHostList( sliceName, dp.getDAQPartitionSet().getEquipmentSet() );
                
                for (String fu : fuHosts)
                {
                    boolean take = !blackListedHosts.contains(fu);
                    
                    if (take) fus++;
                }
            }
            
            // keep track of minimum number
            if (fus < maxFUs) maxFUs = fus;
        }
        
        return maxFUs;
        
    }
}
