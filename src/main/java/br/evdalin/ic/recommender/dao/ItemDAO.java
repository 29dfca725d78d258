package br.evdalin.ic.recommender.dao;

import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Acesso aos itens. */
public class ItemDAO {

    private Connection connection;

    public ItemDAO(String dbName) {
        connection = BasicEngine.openConnection(dbName);
    }

    public Object[] selectAll() {
        return select("SELECT * FROM item ORDER BY item_id", null);
    }

    /** Retorna o item de chave itemId, ou null se não existir. */
    public Object selectByKey(Integer itemId) {
        Object[] items = select("SELECT * FROM item WHERE item_id = ?", itemId);
        return items.length == 0 ? null : items[0];
    }

    /** Retorna os itens que o usuário avaliou, ou null se não avaliou nenhum. */
    public Object[] getRatedItems(User user) {
        Object[] items = select("SELECT i.* FROM item i JOIN rating r ON r.item_id = i.item_id"
                                + " WHERE r.user_id = ? ORDER BY i.item_id", new Integer(user.getUserId()));
        return items.length == 0 ? null : items;
    }

    // Executa a consulta, com um parâmetro opcional, e monta os itens
    private Object[] select(String sql, Integer param) {
        try {
            PreparedStatement st = connection.prepareStatement(sql);
            if (param != null)
                st.setInt(1, param.intValue());
            ResultSet rs = st.executeQuery();
            List items = new ArrayList();
            while (rs.next())
                items.add(new Item(rs.getInt("item_id"), rs.getString("title"), rs.getString("description"),
                                   rs.getString("textcontents"), rs.getString("creator")));
            st.close();
            return items.toArray();
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
