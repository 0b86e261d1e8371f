package com.ixteza.library.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One facet of a search reply (a field such as "category") with its values.
 */
public class FilterDTO {
    String mFilterName;
    List<FilterValuesDTO> mFilterValuesList = new ArrayList<>();

    public FilterDTO(String mFilterName) {
        this.mFilterName = mFilterName;
    }

    public String getmFilterName() {
        return mFilterName;
    }

    public List<FilterValuesDTO> getmFilterValuesList() {
        return mFilterValuesList;
    }

    /**
     * The name of a facet, as the category screen lists them.
     */
    public static class FilterNamesDTO {
    }

    /**
     * One value of a facet, with the number of products holding it. A variation value also
     * carries the variation's name.
     */
    public static class FilterValuesDTO {
        String mFilterId, mFilterName, mFilterValue, mFilterCount, mFilterVariationName;
        boolean mFilterSelected;

        public FilterValuesDTO(String mFilterId, String mFilterName, String mFilterValue, String mFilterCount, boolean mFilterSelected, String mFilterVariationName) {
            this.mFilterId = mFilterId;
            this.mFilterName = mFilterName;
            this.mFilterValue = mFilterValue;
            this.mFilterCount = mFilterCount;
            this.mFilterSelected = mFilterSelected;
            this.mFilterVariationName = mFilterVariationName;
        }

        public String getmFilterName() {
            return mFilterName;
        }

        public String getmFilterValue() {
            return mFilterValue;
        }

        public String getmFilterCount() {
            return mFilterCount;
        }

        public String getmFilterVariationName() {
            return mFilterVariationName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FilterValuesDTO && mFilterName.equals(((FilterValuesDTO) o).mFilterName)
                    && mFilterValue.equals(((FilterValuesDTO) o).mFilterValue);
        }

        @Override
        public int hashCode() {
            return (mFilterName + mFilterValue).hashCode();
        }
    }
}
