package br.evdalin.ic.recommender.dao;

import br.evdalin.ic.recommender.engine.BasicEngine;

import java.sql.Connection;

/** Acesso às avaliações; ICMultilensRecommender.makeModel só abre a conexão. */
public class RatingDAO {

    private Connection connection;

    public RatingDAO(String dbName) {
        connection = BasicEngine.openConnection(dbName);
    }
}
