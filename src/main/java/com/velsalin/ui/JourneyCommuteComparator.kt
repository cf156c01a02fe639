package com.velsalin.ui

import com.velsalin.domain.SavedJourney

// Orders commute journeys before the others.
class JourneyCommuteComparator<T> : Comparator<T> {
    /**
     * The operands are swapped, so larger commute values sort first and null values sort last;
     * non-SavedJourney items throw.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as SavedJourney).commute, (o1 as SavedJourney).commute)
    }
}
