package bif.msk.alg.wordcount;

import bif.msk.alg.pattern.BoxMatrix;

/**
 * Фрагмент seq...
 */
public class SeqEntry extends Seq implements Comparable<SeqEntry> {
    /**
     * Родительская последовательность
     */
    Seq parent;
    /**
     * Позиция в родительской последовательности
     */
    int pos;

    /**
     * Число повторений по заданному критерию. Служит для получения набора
     * кандидатов
     */
    int count;

    /**
     * Позиция на матрице
     */
    int mtxPos;

    /**
     * Добротность соответствия
     */
    double mtxW;


    /**
     * Фрагмент seq
     */
    SeqEntry(Seq parent, int pos, int length) {
        // A fragment running past the parent end is cut short at parent.length().
        int to = pos + length;
        this.parent = parent;
        name = parent.name;
        this.pos = pos;
        if (to > parent.length())
            to = parent.length();
        fillSeq(pos, to);
    }

    /**
     * Простое расширение фрагмента символами исходной последовательности
     */
    private void fillSeq(int from, int to) {
        pos = from;
        seq = new byte[to - pos];
        for (int i = 0, j = pos; i < seq.length; i++, j++) {
            seq[i] = parent.seq[j];
        }
    }

    /**
     * Equality and hash use only parent identity and start position, not length or content.
     */
    public boolean equals(Object o) {
        if (o instanceof SeqEntry) {
            SeqEntry se = (SeqEntry) o;
            if (se.parent == parent && se.pos == pos)
                return true;
        }
        return false;
    }

    public int hashCode() {
        return parent.hashCode() + pos;
    }

    public String toString() {
        return name + "_" + pos + " " + count + " " + new String(seq);
    }


    /**
     * Перекрывается ли с уже введенным? Это должен быть тот же parent
     */
    public boolean overlaps(SeqEntry se) {
        if (parent != se.parent)
            return false;
        // Touching ends count as overlap, so adjacent fragments are merged too.
        if (se.pos <= pos && se.pos + se.length() >= pos)
            return true;
        if (pos <= se.pos && pos + length() >= se.pos)
            return true;
        return false;
    }

    /**
     * Replaces this fragment with the union span of both, copied again from the parent.
     */
    public void append(SeqEntry se) {
        int from = pos, to = pos + length();
        int to1 = se.pos + se.length();
        if (from > se.pos)
            from = se.pos;
        if (to < to1)
            to = to1;
        fillSeq(from, to);
    }



    /**
     * Сравнение только для последовательностей с одного parent
     * 
     * @param se SeqEntry
     * @return int
     */
    public int compareTo(SeqEntry se) {
        // Same parent orders by position; otherwise by name, so different parents with one name
        // compare as 0.
        if (se.parent == parent)
            return pos - se.pos;
        return name.compareTo(se.name);
    }

    /**
     * Установить вес фрагмента в соответствии с матрицей
     * 
     * @param mtx BoxMatrix
     */
    public void setWeight(BoxMatrix mtx) {
        int pos=0;
        double maxW=0;
        // Weights at or below 0 leave position 0 and weight 0.
        for (int i = 0; i <= seq.length - mtx.getLength(); i++) {
            double w = mtx.getWeight(seq, i);
            if (w > maxW) {
                maxW = w;
                pos = i;
            }
        }
        mtxPos = pos;
        mtxW = maxW;
    }

}
