package layoutinflater;

public class CustomLayoutInflater {
}
