package com.talredex.Mirivex.FAQ.Model;

import java.io.Serializable;

/**
 * One question of the FAQ feed (JSON keys Question, Answer (HTML), Category, CategoryId). Text
 * fields are never null.
 */
public class FAQItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Question = "";
	private String Answer = "";
	private String Category = "";
	private String CategoryId = "";

	public String getQuestion() {
		return Question == null ? "" : Question;
	}

	public String getAnswer() {
		return Answer == null ? "" : Answer;
	}

	public String getCategory() {
		return Category == null ? "" : Category;
	}

	public String getCategoryId() {
		return CategoryId == null ? "" : CategoryId;
	}
}
