// Stand-in for the recipe viewer's API: a query for the visible recipes of a type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
