/*
 * Immutable author record whose id also gives the asset paths of the portrait and the poems file.
 */
package vc.rux.englishpoems.entity;

import java.io.Serializable;

public final class Author implements Serializable {

    private String id;
    private String name;
    private int born;
    private int died;

    public Author(String id, String name, int born, int died) {
        this.id = id;
        this.name = name;
        this.born = born;
        this.died = died;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A died value of 0 means there is no death year. Born 1812 with died 0 gives "1812", while
     * died 1870 gives "1812-1870".
     */
    public String getLifeYears() {
        if (died == 0) {
            return Integer.toString(born);
        } else {
            return born + "-" + died;
        }
    }

    public int getBorn() {
        return born;
    }

    public int getDied() {
        return died;
    }

    public String getImageFile() {
        return "images/" + id;
    }

    /**
     * For example, id "abc" gives "poems/abc.json".
     */
    public String getPoemsFile() {
        return "poems/" + id + ".json";
    }

    public String getAssetsImagePath() {
        return getImageFile();
    }
}
