/*
 * Holds the item type names collected from parsed documents together with the total type count
 * reported alongside them; neither field is reassigned after construction.
 */
package uk.co.mivotor.seospider.structured.data.raw;

import java.util.Set;

class TypeCounts
{

    private final Set<String> types;

    private final int totalTypes;

    public TypeCounts(final Set<String> types, final int totalTypes)
    {
        this.types = types;
        this.totalTypes = totalTypes;
    }

    public Set<String> getTypes()
    {
        return types;
    }

    public int getTotalTypes()
    {
        return totalTypes;
    }

}
