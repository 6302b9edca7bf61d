package bif.msk.alg.alignment;

/**
 * Класс параметров для запуска выравнивания по Блайсту
 *
 */
public class BLASTPrm {
	/**
	 * Word length used to seed hits; with a matrix the index size grows as 16 to the power of this
	 * value.
	 */
	int nLgr = 4; // Fragment length to consider

	WMatrix mtx = null; // Weight Matrix
	float minW = 10; // Minimal Znachimoe W
	/**
	 * Seed hits required on one diagonal before it is extended.
	 */
	int minNDi = 5; // Minimal Tandem Repetition number
	boolean createChain = true;

	/**
	 * A value of 3 translates a DNA sequence by codons; any other value compares it symbol by
	 * symbol.
	 */
	int type1 = 3;
	int type2 = 3;

	/**
	 * Длина коннектора
	 */
	int loop = 0; // Long linker

	/**
	 * Создает экземпляр класса параметров
	 */
	public BLASTPrm() {

	}

	/**
	 * Создает экземпляр класса параметров
	 * @param lg - длина фрагмента
	 * @param mtx - матрица весов
	 * @param minW - минимальный вес
	 * @param minDi - минимальное число последовательных повторов
	 * @param type1 - параметр типа первой последовательности
	 * @param type2 - параметр типа второй последовательности
	 */
	public BLASTPrm(int lg, WMatrix mtx, float minW, int minDi, int type1, int type2) {
		this.mtx = mtx;
		this.minW = minW;
		nLgr = lg;
		minNDi = minDi;
		this.type1 = type1;
		this.type2 = type2;

	}

	/**
	 * Создает экземпляр класса параметров
	 * @param lg - длина фрагмента
	 * @param mtx - матрица весов
	 */
	public BLASTPrm(int lg, WMatrix mtx) {
		nLgr = lg;
		this.mtx = mtx;
	}

	/**
	 * Установливает длина фрагмента
	 * @param nLgr - длина фрагмента
	 */
	public void setnLgr(int nLgr) {
		this.nLgr = nLgr;
	}

	/**
	 * Установливает минимальный вес
	 * @param minW - минимальный вес
	 */
	public void setminW(float minW) {
		this.minW = minW;
	}

	/**
	 * Установливает длина коннектора
	 * @param loop - длина коннектора
	 */
	public void setLoop(int loop) {
		this.loop = loop;
	}

	/**
	 * Установливает минимальное число последовательных повторов
	 * @param minNDi - минимальное число последовательных повторов
	 */
	public void setminNDi(int minNDi) {
		this.minNDi = minNDi;
	}

	/**
	 * Устанавливает флаг поиска максимальной цепочки
	 * @param createChain - флаг поиска максимальной цепочки
	 */
	public void setChainFg(boolean createChain) {
		this.createChain = createChain;
	}

	/**
	 * Устанавливает тип для каждой из посдеаотельностей
	 * @param type1 - тип для первой последовательности
	 * @param type2 - тип для второй последовательности
	 */
	public void setSeqType(int type1, int type2) {
		this.type1 = type1;
		this.type2 = type2;
	}

}
