/*
 * Sentiment scores and magnitudes for a document, the highest and lowest sentence values, and the
 * document's id and language.
 */
package com.pelnorex.pelnorex.data.v3.comment;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class Sentiment extends RcEntity {

    public String documentId;
    public String language;

    public Double documentScore;
    public Double documentMagnitude;

    public Double maxSentenceScore;
    public Double maxSentenceMagnitude;

    public Double minSentenceScore;
    public Double minSentenceMagnitude;
}
