package com.lannevel.app.data

/** Plantation category of a tree. */
enum class TreeCategory {
    /**
     * Stored by name, so constants can be reordered but not renamed.
     */
    FRUIT,
    NATIVE,
    MEDICINAL,
    FLOWERING,
    SHADE,
    BIODIVERSITY
}
