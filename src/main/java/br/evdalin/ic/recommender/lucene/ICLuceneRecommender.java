package br.evdalin.ic.recommender.lucene;

import br.evdalin.ic.recommender.dao.ItemDAO;
import br.evdalin.ic.recommender.engine.BasicEngine;
import br.evdalin.ic.recommender.entity.Item;
import br.evdalin.ic.recommender.entity.User;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.similar.MoreLikeThis;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Content-based engine over a Lucene index kept in the directory named by INDEXES_LOCAL. makeModel
 * must have built that index before either recommendation method can open it.
 */
public class ICLuceneRecommender extends BasicEngine   {

    public File getIndexDir(){
        String pathIndexDir = getConfigParameter(this.getClass().getName(), "INDEXES_LOCAL");
        return new File(pathIndexDir);
    }

    /**
     * Keeps null values out of the Field constructors and out of the query text, where string
     * concatenation would insert the word "null".
     */
    private String notNullField(String strField) {
        if (strField == null)
            return "";
        else
            return strField;
    }

    /**
     * Indexa todos os itens da base de dados no diretório de índices configurado.
     */
    public void makeModel() {
        IndexWriter writer = null;
        try {
            // Abre o diretório no sistema de arquivos que irá armazenar os índices.
            writer = new IndexWriter(getIndexDir(), new StandardAnalyzer(),true);
            writer.setUseCompoundFile(false);

            ItemDAO itemDAO = new ItemDAO(dbName);
            Object [] items = itemDAO.selectAll();

            // Acessa todos os itens e cria seus índices
            for (int i = 0; i < items.length; i++) {
                Item item = (Item)items[i];

                // Cria o documento para indexar
                Document doc = new Document();

                // Armazena o identificador original do item, sem indexá-lo
                doc.add(new Field("id", Integer.toString(item.getItemId()), Field.Store.YES, Field.Index.NO));
                // Indexa o título e que não é passível de tokenização
                doc.add(new Field("title", notNullField(item.getTitle()), Field.Store.YES, Field.Index.UN_TOKENIZED));
                // Indexa a descrição e que é passível de tokenização
                doc.add(new Field("description", notNullField(item.getDescription()), Field.Store.NO, Field.Index.TOKENIZED));
                // Indexa o texto interno em arquivos texto, html, ect
                doc.add(new Field("textcontents", notNullField(item.getTextcontents()), Field.Store.NO, Field.Index.TOKENIZED));
                // Indexa o criador
                doc.add(new Field("creator",notNullField(item.getCreator()), Field.Store.YES, Field.Index.UN_TOKENIZED));

                // Escreve o índice do documento no diretório especificado em IndexDir
                writer.addDocument(doc);
            }
            System.out.println("Indexação Completa. Total de itens indexados: " + writer.docCount());
            // Merges the index segments before the writer is closed.
            writer.optimize();
            writer.close();
        }
        catch (IOException eIO){
            // Caso não seja possível acessar os índices.
            System.out.println("Erro no acesso aos índices!");
            eIO.printStackTrace();
        }
        finally {
            // Closes the writer and frees its write lock when indexing failed; a second close does nothing.
            try { if (writer != null) writer.close(); }
            catch (IOException eIO) { eIO.printStackTrace(); }
        }
    }


    public List getRecommendationsByItem(Item item){
        try {
            /* Compara um elemento passado como parâmetro com todos os demais elementos da base.*/

            // Acesso ao diretório em disco que armazena os índices
            Directory fsDir = FSDirectory.getDirectory(getIndexDir(), false);
            IndexSearcher indexSearcher = new IndexSearcher(fsDir);
            MoreLikeThis moreLikeThis = new MoreLikeThis(indexSearcher.getIndexReader());

            // Seleção dos campos que serão usados como base para comparação.
            moreLikeThis.setFieldNames(new String[] {"title","creator","description","textcontents"});
            // Mínimo de documentos que possuem o termo
            moreLikeThis.setMinDocFreq(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MIN_DOCUMENT_FREQ_CONTENT_BY_ITEM")));
            // Tamanho mínimo das palavras
            moreLikeThis.setMinWordLen(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MIN_WORD_LENGTH_BY_ITEM")));

            // Recupera informações completas do item
            ItemDAO itemDAO = new ItemDAO(dbName);
            // Only the id of the argument is used. Title, creator and texts are reloaded from the
            // database.
            item = (Item) itemDAO.selectByKey(new Integer(item.getItemId())); // Recupera informações do documento original

            // Consulta feita para recuperar os documentos
            String strQuery = notNullField(item.getTitle())   + " " +
                            notNullField(item.getCreator())               + " " +
                            notNullField(item.getDescription())           + " " +
                            notNullField(item.getTextcontents());

            // The query is built from the reference item's own text, so that item normally appears
            // among the hits and is skipped below.
            Query query = moreLikeThis.like(new StringReader(strQuery));
            Hits hits = indexSearcher.search(query);

            // Lista de retorno
            List recList = new ArrayList();
            int sizeList = 0;
            // Monta a lista de recomendados semelhantes
            // Enquanto o contador não ultrapassar o máximo desejado e existem elementos nos resultados da pesquisa
            for(int i = 0; i < hits.length() &&
                           sizeList < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_SIZE_CONTENTBASED_LIST")); i++)
            {
                // Hits come ordered by score, highest first.
                Document doc = hits.doc(i);
                // Caso não seja o mesmo item passado como referência
                if (Integer.parseInt(doc.get("id")) != (item.getItemId())) {
                    Item currentItem = (Item) itemDAO.selectByKey(new Integer(doc.get("id")));
                    // Adiciona o item recuperado na lista de recomendados
                    recList.add(currentItem);
                    sizeList++;
                }
            }
            // Libera os arquivos do índice
            indexSearcher.close(); fsDir.close();
            return recList;
        }
        catch (IOException eIO)
        {
            // Caso não seja possível acessar os índices.
            System.out.println("Erro no acesso aos índices!");
            eIO.printStackTrace();
            return null;
        }
    }

    /**
     * Método para recuperar elementos que possuem semelhança com os elementos que o
     * usuário passado como parâmetro já classificou. Os itens já classificados pelo
     * usuário não são recomendados.
     */
    public List getRecommendationsByUser(User user) {
        try {
            // Acesso ao diretório em disco que armazena os índices
            Directory fsDir = FSDirectory.getDirectory(getIndexDir(), false);
            IndexSearcher indexSearcher = new IndexSearcher(fsDir);
            MoreLikeThis moreLikeThis = new MoreLikeThis(indexSearcher.getIndexReader());

            // Seleção dos campos que serão usados como base para comparação.
            moreLikeThis.setFieldNames(new String[] {"title","creator","description","textcontents"});
            // Mínimo de documentos que possuem o termo
            moreLikeThis.setMinDocFreq(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MIN_DOCUMENT_FREQ_CONTENT_BY_ITEM")));
            // Tamanho mínimo das palavras
            moreLikeThis.setMinWordLen(Integer.parseInt(getConfigParameter(this.getClass().getName(), "MIN_WORD_LENGTH_BY_ITEM")));

            // Recupera a lista de items de interesse do usuário e portanto que serão utilizados como referência
            ItemDAO itemDAO = new ItemDAO(dbName);
            // A null result means the user rated nothing. An empty array still runs the search,
            // with an empty query text.
            Object [] ratedItems = itemDAO.getRatedItems(user);

            // Se o usuário não possui items de interesse retorna uma lista vazia
            if (ratedItems == null) {
                indexSearcher.close(); fsDir.close();
                return new ArrayList();
            }

            // Consulta feita para recuperar os documentos
            StringBuffer strQuery = new StringBuffer();

            for (int i = 0; (i < ratedItems.length) &&
                            (i < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_ITEMS_RATED_BY_USER"))); i++)
            {
                Item item = (Item)ratedItems[i];
                // The text of every rated item within the limit goes into one query. The hits
                // therefore resemble the rated items as a whole, not any single one.
                strQuery.append(notNullField(item.getTitle())   + " " +
                                notNullField(item.getCreator())               + " " +
                                notNullField(item.getDescription())           + " " +
                                notNullField(item.getTextcontents())          + " ");
            }

            Query query = moreLikeThis.like(new StringReader(strQuery.toString()));
            Hits hits = indexSearcher.search(query);

            // Lista de retorno
            List recList = new ArrayList();
            int sizeList = 0;

            // Monta a lista de recomendados semelhantes
            // Enquanto o contador não ultrapassar o máximo desejado e existem elementos nos resultados da pesquisa
            for(int i = 0; i < hits.length() &&
                           sizeList < Integer.parseInt(getConfigParameter(this.getClass().getName(), "MAX_SIZE_CONTENTBASED_LIST")); i++)
            {
                Document doc = hits.doc(i);
                boolean isRated = false;
                // Verifica se o item já pertence a lista de interesse do usuário
                for (int j = 0; j < ratedItems.length; j++) {
                    Item item = (Item) ratedItems[j];
                    if (Integer.parseInt(doc.get("id")) == (item.getItemId())) {
                        isRated = true;  break;
                    }
                }
                // Caso não tenha sido classificado pelo usuário
                if (!isRated) {
                    // The list holds database Items loaded by id, not Lucene documents.
                    Item currentItem = (Item) itemDAO.selectByKey(new Integer(doc.get("id")));
                    // Adiciona o item recuperado na lista de recomendados
                    recList.add(currentItem);
                    sizeList++;
                }
            }
            // Libera os arquivos do índice
            indexSearcher.close(); fsDir.close();
            return recList;
        }
        catch (IOException eIO)
        {
            // Caso não seja possível acessar os índices.
            System.out.println("Erro no acesso aos índices!");
            eIO.printStackTrace();
            return null;
         }
    }

}
