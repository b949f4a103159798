package de.daldavik.core.app;

/**
 * Eine Plugin-Gruppe fasst alle Plugins innerhalb des Tags (<code>pluginsTag</code>) zusammen.
 * Jedes Plugin innerhalb des <code>pluginTag</code>-Tags wird nun einem Klassentyp zugeordnet,
 * indem es über den <code>class</code>-Namen instanziiert wird.
 */
public class PluginGroup {

  /**
   * Element that encloses a group's plugins. PluginManager also uses it as the key for the group's
   * names and instances.
   */
  private final String groupTag;
  private final String pluginTag;

  /**
   *
   * @param groupTag Plugins-Tag des Pluginstyps.
   * @param pluginTag Plugin-Tag des Pluginstyps (z. B. <code>IconPlugin</code>).
   */
  public PluginGroup(String groupTag, String pluginTag) {
    this.groupTag = groupTag;
    this.pluginTag = pluginTag;
  }

  public String getGroupTag() {
    return groupTag;
  }

  public String getPluginTag() {
    return pluginTag;
  }

}
