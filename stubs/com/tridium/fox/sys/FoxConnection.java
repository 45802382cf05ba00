// Stand-in for the host framework's com.tridium.fox.sys.FoxConnection: the channels of a fox session, by name.
package com.tridium.fox.sys;

import java.util.HashMap;
import java.util.Map;

import com.tridium.fox.sys.data.BDataChannel;

public class FoxConnection
{
  FoxConnection(BDataChannel data) { channels.put("data", data); }

  /** "data" is the channel that resolves ords on the far side. */
  public Map getChannels() { return channels; }

  private final HashMap channels = new HashMap();
}
