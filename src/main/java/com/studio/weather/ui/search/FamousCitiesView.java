/*
 * A view that can show the app's list of famous cities.
 */
package com.studio.weather.ui.search;

import com.studio.weather.data.models.FamousCity;

import java.util.List;

public interface FamousCitiesView {

    void showFamousCities(List<FamousCity> cities);
}
