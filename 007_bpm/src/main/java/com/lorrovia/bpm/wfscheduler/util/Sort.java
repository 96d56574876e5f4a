package com.lorrovia.bpm.wfscheduler.util;

/**
 * The <b>Sort</b> class is a utility class that servers to provide
 * a collection of array sorting routines. 
 * <br><br>
 */
public class Sort {

	/** Idenitifer */
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/Sort.java,v 1.3.6.1 2006/12/19 18:54:46 devuser Exp $";
	
	/**
	 * Performs a selection sort of elements in a given array. Selection sort
	 * is very ineefficient and does not scale. Use this demonstration method
	 * with very small arrays. 
	 * @param values the array of elements to sort. 
	 */
	public static final void selectionSort(long[] values) {
		int i, j, minIndex;
		long temp;
		// After pass i, values[0..i] hold the i+1 smallest values in order, so the last element
		// needs no pass. Empty and one-element arrays skip the loop.
		for (i = 0; i < values.length - 1; i++) {
			minIndex = i;
			for (j = i+1; j < values.length; j++) {
				if (values[j] < values[minIndex]) {
					  minIndex = j;
				}
			}
			// Swap values 
			temp = values[minIndex];
			values[minIndex] = values[i];
			values[i] = temp;
		}

		return;
	}

	/**
	 * Performs a selection sort of elements in a given array. Selection sort
	 * is very ineefficient and does not scale. Use this demonstration method
	 * with very small arrays. 
	 * @param values the array of elements to sort. 
	 */
	public static final void selectionSort(int[] values) {
		int i, j, minIndex;
		int temp;
		// This is the same algorithm as the long version, applied to int values.
		for (i = 0; i < values.length - 1; i++) {
			minIndex = i;
			for (j = i+1; j < values.length; j++) {
				if (values[j] < values[minIndex]) {
					  minIndex = j;
				}
			}
			// Swap values 
			temp = values[minIndex];
			values[minIndex] = values[i];
			values[i] = temp;
		}

		return;
	}

	/**
	 * Performs a QuickSort on the given array of elements. 
	 * @param values the array of elements to sort. 
	 * @param low index of the first element of the range to sort
	 * @param high index of the last element of the range to sort
	 */
	public static final void quickSort(long[] values, int low, int high) {

		// Both bounds are inclusive, and a range of zero or one element is already sorted.
		if (low >= high) { 
			return;
		}

		int partition = partition(values, low, high);

		// The left call includes the partition index itself. Since high is inclusive, a whole
		// array is sorted with quickSort(a, 0, a.length - 1).
		quickSort(values, low, partition);
		quickSort(values, partition+1, high);

		return;
	}

	/**
	 * Partition code for the QuickSort algorithm.
	 * @param values an array of elements to sort.
	 * @param i index of the first element of the range
	 * @param j index of the last element of the range
	 */
	private static final int partition(long[] values, int i, int j) {
		// The first element of the range is the pivot. i and j move inward and swap elements found
		// on the wrong side, and the final j is returned as the split point.
		long pivot = values[i];
		i--;
		j++;

		while (true) {
			do {
				i++;
			} while (values[i] < pivot);
			do {
				j--;
			} while (values[j] > pivot);
			if (i >= j) {
				return j;
			}
			swap(values,i,j);
		}
	}

	/**
	 * Swap routine.
	 * @param values an array of elements to sort.
	 * @param i index of the first element to swap
	 * @param j index of the second element to swap
	 */
	private static final void swap(long[] values, int i, int j) {
		long temp = values[i];
		values[i] = values[j];
		values[j] = temp;	
	}

	/**
	 * Test driver class spawned to test 'Sort'
	 *
	 */
	public static final class Test {

		/**
		 * Main driver. 
		 */
		public static void main(String[] args) {

			long[] arry = {12, 4322, 332, 56687, 6456, 0, 312, 55, 9, 754553}; 

			System.out.println("Unsorted -");
			for (int i = 0; i < arry.length; i++) {
				System.out.print(arry[i] + ", ");
			}

			System.out.println("\nSorted -");
			// The last index is passed rather than the length, because high is inclusive.
			quickSort(arry, 0, arry.length-1);

			for (int i = 0; i < arry.length; i++) {
				System.out.print(arry[i] + ", ");
			}
			System.out.println();

		}

	}

}
