/*
 * Sorts a slider link into a module type, relative to a base URL, and returns a map with a
 * "slider_module" kind and a "slider_module_id" slug, which is empty for the list pages. The three
 * list pages are matched first as whole strings through isMatch. If none of them match, four
 * split-based probes take a slug from the link. The map and the isMatch flag are static and are
 * reset at the start of each call.
 */
package com.ixteza.library.helper;

import com.ixteza.library.utils.LogToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SliderRegex implements Constants {
    /**
     * The same map instance is returned by every call, so a result the caller kept is cleared by
     * the next call.
     */
    private static HashMap<String, String> stringHashMap = new HashMap<>();

    public static HashMap<String, String> getModuleData(String BaseURL, String link) {
        try {
            stringHashMap.clear();
            isMatch = false;
            String regexProducts = BaseURL + "/products";
            String regexCategories = BaseURL + "/c";
            String regexSingleCategory = BaseURL + "/c/";
            String regexManufacturer = BaseURL + "/m";
            String regexTags = BaseURL + "/t";
            String regexSingleTag = BaseURL + "/t/";

            LogToastUtils.ShowLog("link==" + link);
            // Each of these needs the whole link to fit, so BaseURL + "/c" matches but BaseURL +
            // "/c/shoes" falls through to the slug probes below.
            if (isMatch(regexProducts, link)) {
                isMatch = true;
                stringHashMap.put("slider_module", "slider_products");
                stringHashMap.put("slider_module_id", "");
            } else if (isMatch(regexCategories, link)) {
                isMatch = true;
                stringHashMap.put("slider_module", "slider_categories");
                stringHashMap.put("slider_module_id", "");
            } else if (isMatch(regexManufacturer, link)) {
                isMatch = true;
                stringHashMap.put("slider_module", "slider_manufacturer");
                stringHashMap.put("slider_module_id", "");
            }

            try {
                if (!isMatch) {
                    // If "/product/" is absent, the split yields one element, index 1 throws, and
                    // the catch below skips this probe; ".../product/red-shoe/x" gives the slug
                    // "red-shoe".
                    String productSlug = link.split("/product/")[1].split("/")[0];
                    stringHashMap.put("slider_module", "slider_single_products");
                    stringHashMap.put("slider_module_id", "" + productSlug);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (!isMatch) {
                    String manufacturerSlug = link.split("/m/")[1].split("/")[0];
                    stringHashMap.put("slider_module", "slider_single_manufacturer");
                    stringHashMap.put("slider_module_id", "" + manufacturerSlug);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!isMatch) {
                    // BaseURL + "/c/" is used here as a regular-expression split pattern, so it
                    // behaves like the patterns given to isMatch.
                    String categorySlug = link.split(regexSingleCategory)[1].split("/")[0];
                    stringHashMap.put("slider_module", "slider_single_category");
                    stringHashMap.put("slider_module_id", "" + categorySlug);
                    LogToastUtils.ShowLog("regexSingleCategory==" + regexSingleCategory);
                    LogToastUtils.ShowLog("categorySlug==" + categorySlug);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!isMatch) {
                    // isMatch stays false through all four probes, so each later probe that
                    // succeeds overwrites the earlier ones; a link holding both "/m/" and
                    // "/collections/" ends up as slider_single_collections.
                    String collectionsSlug = link.split("/collections/")[1].split("/")[0];
                    stringHashMap.put("slider_module", "slider_single_collections");
                    stringHashMap.put("slider_module_id", "" + collectionsSlug);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringHashMap;
    }

    /**
     * Only the three whole-match branches set this to true, and it is static, so every caller
     * shares it.
     */
    static boolean isMatch;

    /**
     * matches() succeeds only when the entire input fits the pattern, not just a prefix of it.
     */
    public static boolean isMatch(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

}
