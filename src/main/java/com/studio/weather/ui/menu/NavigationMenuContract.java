package com.studio.weather.ui.menu;

/**
 * The drawer as its presenter sees it.
 */
public interface NavigationMenuContract {
}
