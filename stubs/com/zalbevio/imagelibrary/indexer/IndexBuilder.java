/*
 * Stand-in for the image library's own indexer, which is outside this code: writes the Lucene index
 * that LocalSearcher reads. Each image's keywords come from its folder and file names.
 *
 * Usage: IndexBuilder <image library folder>; writes <folder>/indices/index_en_GB.
 */
package com.zalbevio.imagelibrary.indexer;

import com.valdador.imindmap.utils.DirectoryFileFilter;
import com.valdador.imindmap.utils.ImageFileFilter;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

public class IndexBuilder {

    public static void main(String[] args) throws IOException {
        File library = new File(args[0]);
        IndexWriter writer = new IndexWriter(new File(library, "indices/index_en_GB"), new KeywordAnalyzer(), true,
                IndexWriter.MaxFieldLength.UNLIMITED);
        File[] folders = library.listFiles(new DirectoryFileFilter());
        for (int i = 0; i < folders.length; i++) {
            if (folders[i].getName().equals("indices")) {
                continue;
            }
            File[] images = folders[i].listFiles(new ImageFileFilter());
            for (int j = 0; j < images.length; j++) {
                if (!images[j].isFile()) {
                    continue;
                }
                String name = images[j].getName();
                // Stored the way the library stores it, with a backslash separator.
                Document doc = new Document();
                doc.add(new Field("filename", folders[i].getName() + "\\" + name, Field.Store.YES, Field.Index.NO));
                String words = folders[i].getName() + " " + name.substring(0, name.lastIndexOf('.'));
                String[] keywords = words.toLowerCase().split("[^\\p{L}\\p{N}]+");
                for (int k = 0; k < keywords.length; k++) {
                    doc.add(new Field("keywords", keywords[k], Field.Store.NO, Field.Index.NOT_ANALYZED));
                }
                writer.addDocument(doc);
            }
        }
        writer.optimize();
        writer.close();
    }
}
