/*
 * Enumerates two biome thumbnail variants, Grid and Detail, with no other data.
 */
package com.weltevo.app.data

enum class EncyclopediaBiomeThumbVariant { Grid, Detail }
