// Stand-in for Sable's ClientSubLevelContainer: the ships a client level knows of.
package dev.ryanhcode.sable.api.sublevel;

public class ClientSubLevelContainer extends SubLevelContainer {
}
