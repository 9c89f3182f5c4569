/*
 * Callback that HWCfgChooserPanel invokes on each tree selection change, with the panel as event
 * source.
 */
package rcms.utilities.hwcfg.gui.configchooser;

import java.util.EventListener;
import java.util.EventObject;

public interface HWCfgChooserSelectionListener extends EventListener {
    public void configSelected(EventObject eventObject);
}
