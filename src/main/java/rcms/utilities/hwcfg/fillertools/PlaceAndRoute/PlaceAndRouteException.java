/*
 * Checked exception whose message explains why the network consistency check or fedbuilder-to-RU
 * placement failed.
 */
package rcms.utilities.hwcfg.fillertools.PlaceAndRoute;

public class PlaceAndRouteException extends Exception
{

    public PlaceAndRouteException(String message)
    {
        super(message);
    }
}
