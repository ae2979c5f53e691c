package com.studio.weather.appwidgets.update;

/**
 * The five-column widgets draw as the four-column ones; only their layouts are wider.
 */
public abstract class WidgetProvider5xBase extends WidgetProvider4xBase {
}
