package com.talredex.Mirivex.XAthletics.Model;

import java.util.ArrayList;

/**
 * A sport's schedule: the home team and its image, and the games in feed order.
 */
public class Schedule {

	private String homeTeam;
	private String homeImage;
	private ArrayList<Game> games = new ArrayList<Game>();

	public Schedule() {
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getHomeImage() {
		return homeImage;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}

	public void addGame(Game game) {
		games.add(game);
	}

	public ArrayList<Game> getGames() {
		return games;
	}

	public int getGameCount() {
		return games.size();
	}

	@Override
	public String toString() {
		return "Schedule [" + homeTeam + ", " + games.size() + " games]";
	}
}
