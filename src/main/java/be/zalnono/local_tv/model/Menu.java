/*
 * Pairs a drawer group's title with its emission list; both are fixed at construction and only
 * read back through getters.
 */
package be.zalnono.local_tv.model;

import java.util.ArrayList;

/**
 * Classe Menu. Un groupe du menu lateral: son titre et ses emissions (null pour un groupe sans
 * sous-menu).
 */
public class Menu {

	private String title;
	private ArrayList<Emission> emissions;

	public Menu(String title, ArrayList<Emission> emissions) {
		this.title = title;
		this.emissions = emissions;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Emission> getEmissions() {
		return emissions;
	}
}
