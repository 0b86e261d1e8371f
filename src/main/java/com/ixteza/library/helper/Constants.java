package com.ixteza.library.helper;

/**
 * Shared constants of the store front. Screens implement it to use the names without a prefix.
 */
public interface Constants {
}
