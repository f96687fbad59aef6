// Stand-in for Forge's Event: the base class of every event posted on an event bus.
package net.minecraftforge.eventbus.api;

public class Event {}
