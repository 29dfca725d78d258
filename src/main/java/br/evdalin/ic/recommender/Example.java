/*
 * Loads an engine by class name and opens its database through constructor. The third argument
 * then either builds the model or fetches recommendations for a user or an item. constructor must
 * run first, since it sets the name and connection that the other calls use.
 */
package br.evdalin.ic.recommender;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.util.List;

/**
 * Exemplo de uso: &lt;engine class&gt; &lt;dbName&gt; model | user &lt;userId&gt; | item &lt;itemId&gt;
 * Imprime cada item recomendado como "&lt;id&gt; &lt;title&gt;".
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // "model" needs three arguments, while user and item need four; any third word other than
        // model or user takes the item branch.
        if (args.length < 3 || (!args[2].equals("model") && args.length < 4)) {
            System.err.println("usage: <engine class> <dbName> model | user <userId> | item <itemId>");
            System.exit(2);
        }
        BasicEngine engine = BasicEngine.getEngineInstance(args[0]);
        engine.constructor(args[1]);

        // This stays null after makeModel, so the loop below prints nothing.
        List recList = null;
        if (args[2].equals("model"))
            engine.makeModel();
        else if (args[2].equals("user"))
            recList = engine.getRecommendationsByUser(new User(Integer.parseInt(args[3])));
        else
            recList = engine.getRecommendationsByItem(new Item(Integer.parseInt(args[3]), null, null, null, null));

        for (int i = 0; recList != null && i < recList.size(); i++) {
            Item item = (Item) recList.get(i);
            System.out.println(item.getItemId() + " " + item.getTitle());
        }
    }
}
