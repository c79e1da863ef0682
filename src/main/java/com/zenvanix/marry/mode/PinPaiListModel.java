/*
 * Groups a key string with a list of PinPaiChildModel entries, null until set.
 */
package com.zenvanix.marry.mode;

import java.util.List;

public class PinPaiListModel {
    public String keyStr;
    public List<PinPaiChildModel> childModels;
}
