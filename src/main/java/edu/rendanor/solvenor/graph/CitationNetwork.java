/*
 * A Network that also holds an Article array beside its matrix and labels; getNetwork builds a
 * plain Network from the same matrix and labels, leaving the articles out.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;

/**
 * 
 * Network of citations with metadata on top-cited articles and merged articles
 * 
 */

public class CitationNetwork extends Network {

	Article[] articles;

	public CitationNetwork(SparseDoubleMatrix2D mat,
			ArrayList<String> labelVec, Article[] articles) {
		super(mat, labelVec);
		this.articles = articles;
	}

    public Network getNetwork() {
        Network net = new Network(getMat(), getLabelVec());	
    	return net;
    } 

	public Article[] getArticles() {
		return articles;
	}

	public void setArticles(Article[] articles) {
		this.articles = articles;
	}

}
