/*
 * A plain bean filled from each asset entry. GenreAdapter shows the title and passes the genre to
 * MainActivity.openSearch.
 */
package models;

/**
 * One entry of assets/genre.json: the title shown and the genre searched for.
 */
public class Genre {

    private String title;
    private String genre;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
