/*
 * Opens a Lucene index once from a folder and answers keyword searches against its keywords field,
 * turning each hit's stored filename into a File. The constructor reports and swallows failures to
 * open the index, which leaves the searcher null so every later search returns null. Multi-word
 * input is joined with AND so that all words must match. The analyzer is chosen from the
 * application locale on each search.
 */
package com.zalbevio.imagelibrary.searcher;

import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.utils.GeneralUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hit;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * Does the local Lucene-based search.
 *
 *
 */
public class LocalSearcher {

    /**
     * Null when the index could not be opened.
     */
    private IndexSearcher searcher;


    public LocalSearcher(File indexDir) {
        try {
            this.searcher = new IndexSearcher(indexDir.getAbsolutePath());
        }catch(CorruptIndexException e){
            GeneralUtils.reportError(e);
        }catch(IOException e){
            GeneralUtils.reportError(e);
        }
    }

    /**
     * Returns null for a null or blank keyword, when the index could not be opened and whenever
     * the query fails. Otherwise it returns
     * one File per hit, in hit order.
     */
    public File[] search(String keyword){
        File[] images = null;

        // Blank input or a missing index gives null rather than an empty array.
        if(keyword == null || keyword.trim().length() == 0 || searcher == null){
            return images;
        }
        try {
            // produce query like "word AND word AND word ..."
            String[] searchKeywords = keyword.trim().split(" +");

            if(searchKeywords == null){ return images; }

            // Builds the query text, e.g. "  red   car " is trimmed, split on runs of spaces into
            // red and car, and becomes "red AND car".
            StringBuffer sBuf = new StringBuffer(searchKeywords[0]);
            for(int i = 1; i < searchKeywords.length; i++){
                sBuf.append(" ");
                sBuf.append(QueryParser.Operator.AND);
                sBuf.append(" ");
                sBuf.append(searchKeywords[i]);
            }

            QueryParser qp = null;

            // The Russian locale uses the Russian analyzer. Any other locale uses KeywordAnalyzer,
            // which keeps each parsed term as a single token.
            if ("ru".equals(GeneralSettings.getApplicationLocaleString())) {
                // russian setup
                qp = new QueryParser("keywords",
                            new RussianAnalyzer() );
            } else {
                // standard setup
                qp = new QueryParser("keywords",
                        new KeywordAnalyzer() );
            }
            Query query = qp.parse(sBuf.toString());
            Hits hits = searcher.search(query);
            // Sized to the hit count so the loop fills each slot in hit order.
            images = new File[hits.length()];

            int imageIndex = 0;
            // Regex matching a single backslash character.
            Pattern p = Pattern.compile("\\\\");
            Hit hit;
            for (Iterator i = hits.iterator(); i.hasNext();) {
              hit = (Hit) i.next();
              // stored filenames may use backslashes, convert them to forward slashes
              String imageFile = hit.getDocument().getField("filename").stringValue();
              // For example, a stored name icons\cars\red.png becomes icons/cars/red.png.
              imageFile = p.matcher(imageFile).replaceAll("/");
              images[imageIndex] = new File(imageFile);
              imageIndex++;
            }
        }catch(CorruptIndexException cie){
            GeneralUtils.reportError(cie);
            // An error during the search discards any partly filled array and returns null.
            images = null;
        }catch(IOException ioe){
            GeneralUtils.reportError(ioe);
            images = null;
        }catch(ParseException pe){
            // A query the parser rejects is reported, and images is still null because it is
            // assigned only after parsing succeeds.
            GeneralUtils.reportError(pe);
        }

        return images;
    }
}
