package be.zalnono.local_tv.listener;

import be.zalnono.local_tv.model.News;

import java.util.ArrayList;

/**
 * Interface ListNewsFragmentListener
 * Interface pour permettre a un listener de renseigner si la liste de news  etait modifiee
 * ou avait ete mise a jour avec de nouveaux elements
 *
 */
public interface ListNewsFragmentListener {
	/**
	 * Receives the whole news list, the type of the news shown and how many news it gained.
	 */
	void notifyNewsListChanged(ArrayList<News> listNews, int type, int count);
}
