/*
 * Groups a title string with a list of CityAreaModel entries; the list starts null.
 */
package com.zenvanix.marry.mode;

import java.util.List;

public class CityModel {

    public String titleStr;
    public List<CityAreaModel> cityAreaModels;
}
